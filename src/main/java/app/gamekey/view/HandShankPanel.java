/*
 * Settings panel for mouse-style key maps. It lists stored maps in a two-column grid, lets the
 * user pick, add, edit and delete them, and on save puts the chosen map's entries on screen
 * through the shared ToolKeyManager. At construction it registers on the EventBus and posts a code
 * 2018 request. A code 100016 MessageEvent carries cloud key configs, which are inserted into the
 * local database before the grid is rebuilt. Adding or editing opens a HandShankKeyView over the
 * parent layout; its save callback removes and unregisters that view and clears the manager's edit
 * state.
 */
package app.gamekey.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.adapter.MoreRecyclerView;
import cn.dradador.pole_star.data.GetCloudGameUserGamekeyBean;
import cn.dradador.pole_star.data.GetCloudGameUserGamekeyResponse;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;

import app.eltevel.menu.GameKeyExitAdapter;
import app.gamekey.adapter.BaseAdapter;
import app.gamekey.adapter.KeyAdapter;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.remote.client.model.event.MessageEvent;
import app.gamekey.overlay.HandleNameDialog;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HandShankPanel extends RelativeLayout implements BaseAdapter.LoadMoreListener {

    public Context context;
    public ToolKeyManager controller;
    public RadioGroup radioGroupLeft;
    public RadioGroup radioGroupRight;
    public Switch vibrateSwitch;
    public SeekBar seekBar;
    public HandShankClickListener clickListener;
    public RelativeLayout parentLayout;
    public HandleNameDialog keyNameDialog;
    public KeyAdapter keyAdapter;
    public MoreRecyclerView keyList;
    public SelectChangeListener selectListener;
    /**
     * Adapter position of the last chosen key, written by KeyAdapterCallback. A value of -1 means
     * no selection, and resetSelection then does nothing.
     */
    public int selectedIndex = -1;
    public Switch displaySwitch;
    public TextView saveButton;

    /**
     * Last speed sent to the manager. It starts at 10, so a first move whose band gives 10 sends
     * nothing.
     */
    public int lastSeekValue = 10;

    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is divided by 5 and raised to at least 1: progress 37 gives 7, while
            // progress 3 gives 0, which becomes 1.
            int finalProgress = progress / 5;
            if (finalProgress == 0) {
                finalProgress = 1;
            }
            // Only a changed value reaches the manager, so dragging within one band of five (35 to
            // 39 all give 7) makes a single call.
            if (finalProgress != lastSeekValue) {
                controller.setMouseMoveSpeed(finalProgress);
                lastSeekValue = finalProgress;
            }

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {

        }
    };

    public OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.hv_save_setting) {
                // Nothing happens without a click listener. Because of the cast below, that
                // listener must be a GameKeyExitAdapter, or the click throws ClassCastException.
                if (clickListener != null) {
                    // All key views are cleared first, so with the display switch off the screen
                    // is left with no keys.
                    controller.removeAllKeyViews();
                    if (displaySwitch.isChecked()) {
                        UserOperateKey key = keyAdapter.getSelectedKey();
                        // Without a selected key nothing is added, but the lock below still runs.
                        if (key != null) {
                            controller.setVibrateEnabled(vibrateSwitch.isChecked());
                            List<ToolKeyEntry> keys = GameKeyDatabaseHelper.getToolKeysByMapId(key.getId());
                            // Entries come from the database by the key's id, not from any open
                            // editor.
                            controller.addToolKeys(keys, false);
                        }
                        controller.lockAllKeyViews();
                    }
                    ((GameKeyExitAdapter) clickListener).exitGamekeyView();
                }
            }
        }
    };

    public HandShankPanel(Context context, ToolKeyManager controller, RelativeLayout layout) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.parentLayout = layout;
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_handshank_panel, this, true);
        // Subscribes before the 2018 request is posted, so this panel is already listening when
        // the request goes out.
        EventBus.getDefault().register(this);
        getAllSoftMouseGamekeys();
        setFocusable(true);
        this.saveButton = findViewById(R.id.hv_save_setting);
        this.saveButton.setOnClickListener(buttonClickListener);
        this.radioGroupLeft = findViewById(R.id.radio_group_handshank_size);
        this.radioGroupRight = findViewById(R.id.radio_group_shape);
        this.radioGroupLeft.setOnCheckedChangeListener(radioListener);
        this.radioGroupRight.setOnCheckedChangeListener(radioListener);
        this.displaySwitch = findViewById(R.id.switch_handle);
        this.vibrateSwitch = findViewById(R.id.switch_vibrate);
        this.seekBar = findViewById(R.id.seekbar_handshank_size);
        this.seekBar.setOnSeekBarChangeListener(seekListener);
        this.keyList = findViewById(R.id.my_store_list);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
        this.keyList.addItemDecoration(new c.j.a.a.a.a.a.SpaceItemDecoration(10, 10));
        this.keyList.setLayoutManager(manager);
        keyAdapter = new KeyAdapter(getContext(), false);
        keyAdapter.setHasStableIds(true);
        // The add tile is the adapter's own view for view_gamekey_namer; tapping it makes the
        // adapter add a new key item.
        View view=this.keyAdapter.getViewById(R.layout.view_gamekey_namer);
        view.setOnClickListener(new AddKeyClickListener(this));
        keyAdapter.callback = new KeyAdapterCallback(this);
        keyAdapter.setLoadMoreView(R.layout.view_refresh_footer, this);
        keyList.setAdapterWithProgress(keyAdapter);
        // Item order is a blank key, each key from getUserKeysNotOfType10, a second blank key,
        // then a null item. handleEventBusEvent rebuilds the same order, and createKey's callback
        // expects the null item to be last.
        UserOperateKey newKey = new UserOperateKey();
        keyAdapter.addKey(newKey);
        List<UserOperateKey> keys=GameKeyDatabaseHelper.getUserKeysNotOfType10();
        for(UserOperateKey key:keys){
            keyAdapter.addKey(key);
        }
        UserOperateKey endkey = new UserOperateKey();
        keyAdapter.addKey(endkey);
        UserOperateKey moreKey = null;
        keyAdapter.addKey(moreKey);
        this.controller.setSpeedListener(new PanelKeyChangeListener(this));
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Falls back to true when the switch was not found; getVibrateSetting does the same.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent event) {
        if(event.getCode()==100016){

            // The payload is serialized back to JSON and parsed into the response class.
            GetCloudGameUserGamekeyResponse response= JSON.parseObject(JSON.toJSONString(event.getData()),GetCloudGameUserGamekeyResponse.class);
            Log.d("sss", "event.getData() = " + event.getData());

            // A null response or a null config list leaves both the database and the grid
            // untouched.
            if(response!=null&&response.getKeyConfigs()!=null){
                Log.d("sss", "event.getObj() response.getKeyConfigs().size = " + response.getKeyConfigs().size());

                for(GetCloudGameUserGamekeyBean bean:response.getKeyConfigs()){
                    Log.d("sss", "keyName = " + bean.getKeyName() + " keyImage = " + bean.getScreenshot());
                    Log.d("sss", "keyId = " + bean.getKeyId() + "  handle = " + bean.getHandle());
                    // Each cloud config is inserted locally first, so the rebuilt grid shows
                    // whatever the database then returns.
                    GameKeyDatabaseHelper.insertCloudGameKey(bean);
                }
                // The grid is cleared and rebuilt in the constructor's order, so positions now
                // refer to the new list.
                keyAdapter.clearKeys();
                UserOperateKey newKey = new UserOperateKey();
                keyAdapter.addKey(newKey);
                List<UserOperateKey> keys=GameKeyDatabaseHelper.getUserKeysNotOfType10();
                for(UserOperateKey key:keys){
                    keyAdapter.addKey(key);
                }
                UserOperateKey key10 = new UserOperateKey();
                keyAdapter.addKey(key10);
                UserOperateKey moreKey = null;
                keyAdapter.addKey(moreKey);
            }
        }
    }

    /**
     * Posts code 2018 with handle 2 and type 2; replies with code 100016 are handled in
     * handleEventBusEvent.
     */
    private void getAllSoftMouseGamekeys(){
        HashMap<String,Object> param=new HashMap<>();
        param.put("handle",2);
        param.put("type",2);
        EventBus.getDefault().post(new MessageEvent(2018,param));
    }

    public SelectChangeListener getSelectChangeListener() {
        return this.selectListener;
    }

    public void setHandShankGamekeyClickListener(HandShankClickListener listener) {
        this.clickListener = listener;
    }

    public void setSelectChangeListener(SelectChangeListener listener) {
        this.selectListener = listener;
    }

    /**
     * Only logs; the grid is filled in full when it is built.
     */
    @Override
    public void onLoadMore() {
        Log.d("sss", "onLoadMore");
    }


    public interface SelectChangeListener {

    }

    public interface HandShankClickListener {

    }

    /**
     * Opens a new-key editor over the parent layout. The one-element array lets the anonymous
     * listener drop its reference once the view is removed.
     */
    public final void createKey(String name) {
        final UserOperateKey key = new UserOperateKey();
        key.setKeyMapName(name);
        final HandShankKeyView[] views = {new HandShankKeyView(context, controller, key, false, null, parentLayout)};
        parentLayout.addView(views[0]);
        views[0].setHandShankGamekeyEditListener(new HandShankKeyView.GamekeyEditListener() {
            @Override
            public void onSaved(long id,long keyId) {
                parentLayout.removeView(views[0]);
                views[0].unregisterEventBus();
                views[0] = null;
                controller.clearEditKeyEntries();
                controller.clearEditViews();
                // An id of 0 closes the editor but leaves the grid untouched.
                if(id==0) {
                    return;
                }
                key.setId((int)id);
                key.setUserDefinedKeyId((int)keyId);
                // The saved key replaces the last item, which the build order leaves as the null
                // item, and then a new null item is added. For example, with 6 items the key is
                // written at position 5.
                keyAdapter.updateKey(key, keyAdapter.getItemCount() - 1);
                keyAdapter.addKey(null);
            }
        });

    }

    /**
     * Opens the editor on a stored key with its database entries drawn. A save with a nonzero id
     * refreshes only the row at position, which must still hold this key.
     */
    public final void editKey(UserOperateKey key,final int position) {

        Log.d("sss", "editHandShankView keyId " + key.getId());
        List<ToolKeyEntry> keys=GameKeyDatabaseHelper.getToolKeysByMapId(key.getId());
        final HandShankKeyView[] views = {new HandShankKeyView(context, controller, key, true, keys, parentLayout)};
        parentLayout.addView(views[0]);
        views[0].setHandShankGamekeyEditListener(new HandShankKeyView.GamekeyEditListener() {
            @Override
            public void onSaved(long id,long keyId) {
                parentLayout.removeView(views[0]);
                views[0].unregisterEventBus();
                views[0] = null;
                controller.clearEditKeyEntries();
                controller.clearEditViews();
                if(id==0){
                    return;
                }
                keyAdapter.refreshItem(position);
            }
        });
    }


    /**
     * Unlike saveKeyToCloud, it reads entries from the database by key id and always sends keyId
     * from getUserDefinedKeyId. KeyAdapterCallback calls it right after the local delete.
     */
    public final void uploadKey(UserOperateKey key){
        String jsonString=JSON.toJSONString(GameKeyDatabaseHelper.getToolKeysByMapId(key.getId()));
        HashMap<String,Object> param=new HashMap<>();
        param.put("categoryId",1);
        param.put("gameId",0);
        param.put("handle",0);
        param.put("keyName",key.getKeyMapName());
        param.put("keyValue",jsonString);
        param.put("officialRecommendation",0);
        String imageFileName= b.s.v.storageDir()+ File.separator+"handshankImage"+File.separator+key.getId()+".png";
        String imageString=b.s.v.readBase64(imageFileName);
        param.put("screenshot",imageString);
        param.put("type",2);
        param.put("id",key.getId());
        param.put("status", 0);
        param.put("keyId",key.getUserDefinedKeyId());
        EventBus.getDefault().post(new MessageEvent(2019,param));
    }

    /**
     * Clears the adapter's highlight and redraws only the row at selectedIndex; it is skipped when
     * there is no adapter or no selection.
     */
    public void resetSelection() {
        if (this.keyAdapter != null && this.selectedIndex != -1) {
            this.keyAdapter.selectedPosition = -1;
            this.keyAdapter.refreshItem(this.selectedIndex);
        }
    }
}
