/*
 * Shows the handle layouts in a grid and lets the user select, add, edit, delete and apply them.
 * The constructor inflates the view, registers with EventBus, asks for the user's cloud layouts
 * with message 2018 and fills the list from the local database. A 100016 reply stores the cloud
 * layouts and rebuilds the list. The adapter calls back here when a layout is selected, deleted,
 * added or edited; add and edit open a KeyOverlayController editor. saveSetting puts the selected
 * layout on screen and closes the panel through the menu owner that the click listener gives
 * access to.
 */
package app.gamekey.overlay;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.recyclerview.widget.GridLayoutManager;

import app.eltevel.menu.ControlMenuView;
import app.eltevel.menu.HandShankClickAdapter;
import app.eltevel.menu.HandShankSelectAdapter;
import app.gamekey.adapter.BaseAdapter;
import app.gamekey.adapter.KeyAdapter;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.view.ToolKeyManager;
import app.remote.client.model.event.MessageEvent;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.arctrl.adapter.MoreRecyclerView;
import cn.dradador.pole_star.data.GetCloudGameUserGamekeyBean;
import cn.dradador.pole_star.data.GetCloudGameUserGamekeyResponse;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Key-map tab panel: the handle layouts (type "10") in a two-column grid, with display, vibrate
 * and mouse-speed controls. The handle twin of HandShankPanel.
 */
public class HandShankLayoutPanel extends RelativeLayout implements BaseAdapter.LoadMoreListener, KeyAdapter.Callback {
    public Context context;
    /**
     * Key manager that adds, locks and removes key views and takes the mouse speed.
     */
    public ToolKeyManager controller;
    public RelativeLayout parentLayout;
    public Switch displaySwitch;
    public Switch vibrateSwitch;
    public SeekBar seekBar;
    public KeyAdapter keyAdapter;
    public MoreRecyclerView keyList;
    public HandleNameDialog keyNameDialog;
    /**
     * saveSetting and onKeyChanged cast these listeners to HandShankClickAdapter and
     * HandShankSelectAdapter, so other implementations throw ClassCastException there.
     */
    public HandShankClickListener clickListener;
    public HandShankSelectListener selectListener;
    /**
     * -1 until onKeyChanged runs; while it is -1, resetSelectState does nothing.
     */
    public int selectedIndex = -1;
    /**
     * Starts at 10, so a first move to progress 50 to 54 (speed 10) sends nothing.
     */
    public int lastSeekValue = 10;

    public HandShankLayoutPanel(Context context, ToolKeyManager controller, RelativeLayout layout) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.parentLayout = layout;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_handshank_panel, this, true);
        // Registered before the request is posted, so the 100016 reply can reach
        // handleEventBusEvent.
        EventBus.getDefault().register(this);
        // Asks for the user's cloud handle layouts; the reply is 100016.
        HashMap<String, Object> param = new HashMap<>();
        param.put("handle", 1);
        param.put("type", 2);
        EventBus.getDefault().post(new MessageEvent(2018, param));
        setFocusable(true);
        findViewById(R.id.hv_save_setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetting();
            }
        });
        this.displaySwitch = findViewById(R.id.switch_handle);
        this.vibrateSwitch = findViewById(R.id.switch_vibrate);
        this.seekBar = findViewById(R.id.seekbar_handshank_size);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same steps as HandShankPanel: progress / 5, at least 1, sent on change.
                int speed = Math.max(progress / 5, 1);
                if (speed != lastSeekValue) {
                    HandShankLayoutPanel.this.controller.setMouseMoveSpeed(speed);
                    lastSeekValue = speed;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.keyList = findViewById(R.id.my_store_list);
        this.keyList.addItemDecoration(new c.j.a.a.a.a.a.SpaceItemDecoration(10, 10));
        this.keyList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        keyAdapter = new KeyAdapter(getContext(), true);
        keyAdapter.setHasStableIds(true);
        keyAdapter.getViewById(R.layout.view_gamekey_namer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyAdapter.addNewKey();
            }
        });
        // The adapter calls onKeyChanged, onKeyDeleted, onAddKeyRequested and onEditKeyRequested
        // on this panel.
        keyAdapter.callback = this;
        keyAdapter.setLoadMoreView(R.layout.view_refresh_footer, this);
        keyList.setAdapterWithProgress(keyAdapter);
        // Filled last, after the adapter has been given its callback and set on the list.
        addKeys();
    }

    /**
     * The official item, the user's handle layouts, the add item and the footer (null).
     */
    public final void addKeys() {
        keyAdapter.addKey(new UserOperateKey());
        for (UserOperateKey key : GameKeyDatabaseHelper.getUserKeysOfType10()) {
            keyAdapter.addKey(key);
        }
        keyAdapter.addKey(new UserOperateKey());
        keyAdapter.addKey(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so touches on the panel never reach the views behind it.
        return true;
    }

    /**
     * Defaults to true if the switch was not found.
     */
    public boolean getDisplaySetting() {
        if (this.displaySwitch != null) {
            return this.displaySwitch.isChecked();
        }
        return true;
    }

    public boolean getVibrateSetting() {
        if (this.vibrateSwitch != null) {
            return this.vibrateSwitch.isChecked();
        }
        return true;
    }

    public void setHandShankGamekeyClickListener(HandShankClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelectChangeListener(HandShankSelectListener listener) {
        this.selectListener = listener;
    }

    public void resetSelectState() {
        // selectedIndex is not cleared, so a second call refreshes the same row again.
        if (this.keyAdapter != null && this.selectedIndex != -1) {
            this.keyAdapter.selectedPosition = -1;
            this.keyAdapter.refreshItem(this.selectedIndex);
        }
    }

    /**
     * Puts the selected layout's controls on the screen (locked) when display is on, then closes
     * the panel through the menu.
     */
    public final void saveSetting() {
        // Without a click listener nothing happens, and key views already on screen stay.
        if (clickListener == null) {
            return;
        }
        // All key views are removed first, so with display off the screen is left with none.
        controller.removeAllKeyViews();
        if (displaySwitch.isChecked()) {
            UserOperateKey key = keyAdapter.getSelectedKey();
            // With nothing selected, no keys are added, but the (empty) screen is still locked.
            if (key != null) {
                controller.setVibrateEnabled(vibrateSwitch.isChecked());
                for (ToolKeyEntry entry : GameKeyDatabaseHelper.getToolKeysByMapId(key.getId())) {
                    controller.addHandShankView(entry, parentLayout, false);
                }
            }
            controller.lockAllKeyViews();
        }
        ControlMenuView owner = ((HandShankClickAdapter) clickListener).owner;
        owner.contentContainer.removeView(owner.handShankView);
        owner.handShankShown = false;
        if (owner.menuChangedListener != null) {
            ((ARCtrlActivity.MenuCallback) owner.menuChangedListener).onPanelVisibilityChanged(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent event) {
        // Other event codes are ignored.
        if (event.getCode() == 100016) {
            // Converting the event data to JSON and back turns it into the typed response.
            GetCloudGameUserGamekeyResponse response = JSON.parseObject(JSON.toJSONString(event.getData()), GetCloudGameUserGamekeyResponse.class);
            if (response != null && response.getKeyConfigs() != null) {
                for (GetCloudGameUserGamekeyBean bean : response.getKeyConfigs()) {
                    GameKeyDatabaseHelper.insertCloudGameKey(bean);
                }
                // The list is rebuilt from the database, so the cloud layouts inserted above
                // appear in it.
                keyAdapter.clearKeys();
                addKeys();
            }
        }
    }

    /**
     * Selecting a layout makes it the selected one and tells the menu to play a handle layout
     * (type 10), the official one at position 0.
     */
    @Override
    public void onKeyChanged(String name, int type, int templateId, int keyId, int position) {
        GameKeyDatabaseHelper.selectGameKey(templateId);
        selectedIndex = position;
        if (selectListener != null) {
            ControlMenuView owner = ((HandShankSelectAdapter) selectListener).owner;
            owner.selectedGameKeyType = 10;
            owner.isOffice = position == 0;
        }
    }

    /**
     * Deletes the layout and its controls, and tells the server (2019 with status 0).
     */
    @Override
    public void onKeyDeleted(UserOperateKey key, int position) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("categoryId", 1);
        param.put("gameId", 0);
        param.put("handle", 1);
        param.put("keyName", key.getKeyMapName());
        // The controls are read here, before deleteGameKey below removes them, because the server
        // message carries them in keyValue.
        param.put("keyValue", JSON.toJSONString(GameKeyDatabaseHelper.getToolKeysByMapId(key.getId())));
        param.put("officialRecommendation", 0);
        param.put("screenshot", b.s.v.readBase64(b.s.v.storageDir() + File.separator + "handshankImage" + File.separator + key.getId() + ".png"));
        param.put("type", 2);
        param.put("id", key.getId());
        param.put("status", 0);
        param.put("keyId", key.getUserDefinedKeyId());
        GameKeyDatabaseHelper.deleteGameKey(key.getId());
        EventBus.getDefault().post(new MessageEvent(2019, param));
        keyAdapter.removeItem(position);
    }

    @Override
    public void onAddKeyRequested() {
        if (keyNameDialog == null) {
            keyNameDialog = new HandleNameDialog(context);
        }
        if (keyNameDialog.isShowing()) {
            keyNameDialog.dismiss();
        }
        keyNameDialog.show();
        // A new listener is set on each request, so only the latest one runs on confirm.
        keyNameDialog.setListener(new HandleNameDialog.HandleNameListener() {
            @Override
            public void onConfirm(String name) {
                UserOperateKey key = new UserOperateKey();
                key.setKeyMapName(name);
                // The new key has no id yet; position -1 is not used when edit is false.
                openEditor(key, false, -1);
            }
        });
    }

    @Override
    public void onEditKeyRequested(UserOperateKey key, int position) {
        openEditor(key, true, position);
    }

    /**
     * Opens the handle editor, for a new layout or with the stored controls of an existing one.
     * A saved new layout takes the footer's place in the list; an id of 0 only closes.
     */
    public final void openEditor(final UserOperateKey key, final boolean edit, final int position) {
        // A new layout starts with no stored controls.
        List<ToolKeyEntry> entries = edit ? GameKeyDatabaseHelper.getToolKeysByMapId(key.getId()) : null;
        final KeyOverlayController editor = new KeyOverlayController(context, controller, key, edit, entries, parentLayout);
        parentLayout.addView(editor);
        editor.exitListener = new KeyOverlayController.ExitListener() {
            @Override
            public void onExit(long id, long keyId) {
                // Cleanup runs on every exit, including an id of 0.
                parentLayout.removeView(editor);
                editor.unregisterEventBus();
                controller.clearEditKeyEntries();
                controller.clearEditViews();
                // HandShankEditPanel's cancel sends 0, so cancelling only closes the editor.
                if (id == 0) {
                    return;
                }
                if (edit) {
                    // An edited layout keeps its row, which is only redrawn.
                    keyAdapter.refreshItem(position);
                    return;
                }
                key.setId((int) id);
                key.setUserDefinedKeyId((int) keyId);
                // The new layout takes the footer slot, after the add item, and a new footer is
                // appended after it.
                keyAdapter.updateKey(key, keyAdapter.getItemCount() - 1);
                keyAdapter.addKey(null);
            }
        };
    }

    @Override
    public void onLoadMore() {
        // Load more only logs; addKeys loads the whole list in one pass.
        Log.d("sss", "onLoadMore");
    }

    public interface HandShankClickListener {
    }

    public interface HandShankSelectListener {
    }
}
