/*
 * Full-screen editor for a handle key layout. It inflates its layout, places a HandShankEditPanel
 * inside the key container, optionally re-adds saved keys through ToolKeyManager, and swallows all
 * touches. Saving goes through onKeysSaved, which posts an upload request (2019) on EventBus. The
 * reply comes back to handleEventBusEvent as code 100015, where a new layout's local row receives
 * its server key id and exitListener is told both ids. The EventBus registration made in the
 * constructor lasts until unregisterEventBus runs.
 */
package app.gamekey.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.view.ToolKeyManager;
import app.remote.client.model.event.MessageEvent;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UploadCloudGameUserGamekeyResponse;
import cn.dradador.pole_star.data.UserOperateKey;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Editing overlay for one handle layout (type "10"), with the HandShankEditPanel bar. It registers
 * with EventBus, so unregisterEventBus must be called when it is discarded.
 */
public class KeyOverlayController extends RelativeLayout {
    public Context context;
    public RelativeLayout keyContainer;
    public View placeholderView;
    public int keyConfigId;
    public String configName;
    public ToolKeyManager keyManager;
    public HandShankEditPanel handShankView;
    /**
     * The layout record this editor was opened for; its id and name are copied into keyConfigId
     * and configName at construction.
     */
    public UserOperateKey currentEntry;
    /**
     * True when an existing layout is being edited: saved keys are re-added, and the local row is
     * left unchanged after upload.
     */
    public boolean isEditMode;
    public ExitListener exitListener;

    public KeyOverlayController(Context context, ToolKeyManager keyManager, UserOperateKey key, boolean editMode, List<ToolKeyEntry> keyEntries, RelativeLayout container) {
        super(context);
        this.context = context;
        this.keyManager = keyManager;
        this.currentEntry = key;
        this.isEditMode = editMode;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_handshank_key, this, true);
        setFocusable(true);
        EventBus.getDefault().register(this);
        this.keyConfigId = key.getId();
        this.configName = key.getKeyMapName();
        this.keyContainer = findViewById(R.id.container_message);
        this.placeholderView = findViewById(R.id.hv_handle_view);
        this.handShankView = new HandShankEditPanel(context, container, keyContainer, keyManager);
        // The panel must be added before its layout params are read: addView gives it params
        // generated by the RelativeLayout container, which extend MarginLayoutParams, so the cast
        // below holds; before adding, they would be null.
        keyContainer.addView(handShankView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) handShankView.getLayoutParams();
        params.leftMargin = 300;
        params.topMargin = 0;
        handShankView.setLayoutParams(params);
        handShankView.setEditGamekeyInterface(new EditActionHandler(this, keyContainer));
        // Keys are restored only when editing and a list was given; a new layout starts with just
        // the panel.
        if (isEditMode && keyEntries != null) {
            for (ToolKeyEntry entry : keyEntries) {
                keyManager.addHandShankView(entry, keyContainer, true);
            }
        }
        keyManager.setSelectionListener(new KeySizeAdapter(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch, so presses on empty overlay space never reach whatever lies
        // beneath the editor.
        return true;
    }

    public void reloadKeys() {
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reply to the upload (2019): a new layout stores the server's key id on its local row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent event) {
        if (event.getCode() == 100015) {
            // Round-trips the payload through a JSON string, so whatever object type the event
            // carries is mapped onto the response class by field name.
            UploadCloudGameUserGamekeyResponse response = JSON.parseObject(JSON.toJSONString(event.getData()), UploadCloudGameUserGamekeyResponse.class);
            // A zero or missing key id counts as failure.
            if (response != null && response.getKeyId() != 0) {
                if (!isEditMode) {
                    // response.getId() is the local id that onKeysSaved sent as "id", so the
                    // server key id lands on the row the upload came from.
                    GameKeyDatabaseHelper.updateUserDefinedKeyId(response.getId(), response.getKeyId());
                }
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                if (exitListener != null) {
                    exitListener.onExit(response.getId(), response.getKeyId());
                }
            } else {
                keyContainer.addView(handShankView);
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Removes every edit view of the key manager from the container.
     */
    public static void exitEditMode(KeyOverlayController controller) {
        // Only detaches the views; the key manager's list of edit views is not changed here.
        for (View view : controller.keyManager.getEditKeyViews()) {
            controller.keyContainer.removeView(view);
        }
    }

    /**
     * Uploads the layout (code 2019, handle 1) with its screenshot "<localId>.png"; keyId only for
     * a layout the server already knows.
     */
    public static void onKeysSaved(KeyOverlayController controller, boolean existing, int localId, int serverKeyId) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("categoryId", 1);
        param.put("gameId", 0);
        param.put("handle", 1);
        param.put("keyName", controller.configName);
        // The key list is sent as a JSON string of the manager's current edit entries, so
        // positions and sizes are whatever the editors last stored in them.
        param.put("keyValue", JSON.toJSONString(controller.keyManager.getEditKeyEntries()));
        param.put("officialRecommendation", 0);
        param.put("screenshot", b.s.v.readBase64(b.s.v.storageDir() + File.separator + "handshankImage" + File.separator + localId + ".png"));
        param.put("type", 2);
        param.put("id", localId);
        param.put("status", 1);
        if (existing) {
            param.put("keyId", serverKeyId);
        }
        EventBus.getDefault().post(new MessageEvent(2019, param));
    }

    public interface ExitListener {
        void onExit(long id, long keyId);
    }

    /**
     * Passed to the edit panel together with this controller and its key container, giving panel
     * actions access to both.
     */
    public static class EditActionHandler implements HandShankEditPanel.EditGamekeyInterface {
        public final KeyOverlayController controller;
        public final RelativeLayout parentLayout;

        public EditActionHandler(KeyOverlayController controller, RelativeLayout parentLayout) {
            this.controller = controller;
            this.parentLayout = parentLayout;
        }
    }
}
