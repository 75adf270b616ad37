/*
 * Full-screen editor for one key map. It inflates its layout, places a HandShankView edit panel in
 * the key container, and in edit mode has the shared ToolKeyManager draw each stored entry there.
 * saveKeyToCloud serializes the manager's current edit entries and posts them on the EventBus. A
 * MessageEvent with code 100015 is handled as a save result, and a successful one is passed to the
 * GamekeyEditListener. The view registers on the EventBus when built, so its owner must call
 * unregisterEventBus when discarding it.
 */
package app.gamekey.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UploadCloudGameUserGamekeyResponse;
import cn.dradador.pole_star.data.UserOperateKey;

import app.gamekey.db.GameKeyDatabaseHelper;
import app.remote.client.model.event.MessageEvent;

import com.alibaba.fastjson.JSON;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class HandShankKeyView extends RelativeLayout {
    public Context context;
    public RelativeLayout parentLayout;
    public RelativeLayout keyContainer;
    public LinearLayout buttonBar;
    public int keyId;
    public String keyMapName;
    public ToolKeyManager controller;
    public HandShankView handShankView;
    public List<ToolKeyEntry> toolKeyEntries;
    public UserOperateKey userKey;
    /**
     * True when an existing stored key is opened. It decides whether stored entries are drawn at
     * construction and which save-result branch runs.
     */
    public boolean existingKey;
    public ToolKeyManager.SelectionListener keyClickListener;
    /**
     * Notified only on a successful save result; while null, results only show a toast.
     */
    public GamekeyEditListener editListener;

    public HandShankKeyView(Context context, ToolKeyManager controller, UserOperateKey key, boolean editMode, List<ToolKeyEntry> keyEntries, RelativeLayout container) {
        super(context);
        this.context = context;
        this.controller = controller;
        this.userKey = key;
        this.existingKey = editMode;
        this.toolKeyEntries = keyEntries;
        this.parentLayout = container;
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_handshank_key, this, true);
        setFocusable(true);
        // Stays registered until unregisterEventBus; until then every MessageEvent on the bus
        // reaches handleEventBusEvent, which filters by code.
        EventBus.getDefault().register(this);
        this.keyId = key.getId();
        this.keyMapName = key.getKeyMapName();
        this.keyContainer = findViewById(R.id.container_message);
        this.buttonBar = findViewById(R.id.hv_handle_view);
        addEditView(this.keyContainer);
        // Only edit mode redraws stored entries; a new key starts with just the edit panel.
        if (this.existingKey) {
            Log.d("sss", "toolKeyEntries .size = " + this.toolKeyEntries.size());
            List<ToolKeyEntry> list = this.toolKeyEntries;
            if (list != null && list.size() > 0) {
                for (ToolKeyEntry entry : this.toolKeyEntries) {
                    this.controller.addEditKeyboardLetterView(entry, this.keyContainer);
                }
            }
        }
        this.controller.setSelectionListener(new ToolKeySizeBridge(this));
    }

    /**
     * Creates the edit panel with the outer layout, the given container and the manager, then
     * shifts it 300 px in from the container's left edge.
     */
    public void addEditView(RelativeLayout container) {
        this.handShankView = new HandShankView(this.context, this.parentLayout, container, this.controller);
        container.addView(this.handShankView);
        // getLayoutParams is non-null only because addView above gave the child the container's
        // default params, which for a RelativeLayout support margins; reading them before addView
        // would fail.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.handShankView.getLayoutParams();
        params.leftMargin = 300;
        params.topMargin = 0;
        this.handShankView.setLayoutParams(params);
        this.handShankView.setEditGamekeyInterface(new KeyEditAdapter(this, container));
    }

    /**
     * Returning true consumes every touch that reaches this view, so taps on its empty areas don't
     * fall through to views beneath it in the parent layout.
     */
    @Override 
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public final void clearState() {
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    public ToolKeyManager.SelectionListener getHandShankKeyClicklistener() {
        return this.keyClickListener;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent event) {


        // Only save results are handled; in both branches a null response or a keyId of 0 counts
        // as failure.
        if(event.getCode()==100015){
            if(!existingKey){
                // The payload is serialized back to JSON and parsed into the response class, so
                // any data with matching field names converts.
                UploadCloudGameUserGamekeyResponse response = JSON.parseObject(JSON.toJSONString(event.getData()),UploadCloudGameUserGamekeyResponse.class);
                Log.d("sss", "event.getData() = " + event.getData());

                if(response!=null&&response.getKeyId()!=0){
                    // Only a newly created key gets its local record linked to the returned keyId;
                    // the update result is only logged.
                    boolean affect=GameKeyDatabaseHelper.updateUserDefinedKeyId(response.getId(),response.getKeyId());
                    Log.d("sss","affect = " + affect);
                    Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                    if(editListener!=null){
                        editListener.onSaved(response.getId(),response.getKeyId());
                    }
                }else{
                    // On failure the edit panel is put back into the key container and onSaved is
                    // not called, so the owner keeps this editor open.
                    keyContainer.addView(handShankView);
                    Toast.makeText(context,"保存失败",Toast.LENGTH_SHORT).show();
                }
            }else{
                UploadCloudGameUserGamekeyResponse response = JSON.parseObject(JSON.toJSONString(event.getData()),UploadCloudGameUserGamekeyResponse.class);
                Log.d("sss", "event.getData() = " + event.getData());

                // Edit mode writes nothing to the database here and only reports the returned ids.
                if(response!=null&&response.getKeyId()!=0){
                    Toast.makeText(context,"保存成功",Toast.LENGTH_SHORT).show();
                    if(editListener!=null){
                        editListener.onSaved(response.getId(),response.getKeyId());
                    }
                }else{
                    keyContainer.addView(handShankView);
                    Toast.makeText(context,"保存失败",Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    public void setHandShankGamekeyEditListener(GamekeyEditListener listener) {
        this.editListener = listener;
    }

    public void setHandShankKeyClicklistener(ToolKeyManager.SelectionListener l) {
        this.keyClickListener = l;
    }

    /**
     * Detaches each view that the manager lists as an edit key view from this editor's key
     * container; a null or empty list does nothing. The manager's own list is left as it is.
     */
    public static void removeEditViews(HandShankKeyView editKeyView) {
        if(editKeyView.controller.getEditKeyViews()!=null&&editKeyView.controller.getEditKeyViews().size()>0){
            for(View view:editKeyView.controller.getEditKeyViews()){
                editKeyView.keyContainer.removeView(view);
            }
        }
    }

    /**
     * Builds the upload map and posts it as code 2019 with status 1. uploadKey sends the same
     * fields with status 0. keyId is sent only when hasGamekeyId is true. For localId 7 the
     * screenshot is read from "<dir>/handshankImage/7.png", and "id" is also 7.
     */
    public static void saveKeyToCloud(HandShankKeyView editKeyView, boolean hasGamekeyId, int localId,int serverKeyId) {
        // keyValue is the JSON of the entries the manager currently holds for editing, so unsaved
        // changes are sent. uploadKey, by contrast, reads the stored entries.
        String jsonString=JSON.toJSONString(editKeyView.controller.getEditKeyEntries());
        HashMap<String,Object> param=new HashMap<>();
        param.put("categoryId",1);
        param.put("gameId",0);
        param.put("handle",0);
        param.put("keyName",editKeyView.keyMapName);
        param.put("keyValue",jsonString);
        param.put("officialRecommendation",0);
        String imageName=localId+".png";
        String imageFileName=b.s.v.storageDir()+ File.separator+"handshankImage"+File.separator+imageName;
        String imageString=b.s.v.readBase64(imageFileName);
        param.put("screenshot",imageString);
        param.put("type",2);
        param.put("id",localId);
        param.put("status", 1);
        if(hasGamekeyId){
            param.put("keyId",serverKeyId);
        }

        EventBus.getDefault().post(new MessageEvent(2019,param));

    }


    /**
     * The edit panel's link back to this editor and the container its keys are in.
     */
    public static class KeyEditAdapter implements HandShankView.EditGamekeyInterface {
        public final HandShankKeyView keyView;
        public final RelativeLayout container;

        public KeyEditAdapter(HandShankKeyView keyView, RelativeLayout container) {
            this.keyView = keyView;
            this.container = container;
        }
    }

    /**
     * Receives the id and keyId from a successful save reply. HandShankPanel closes the editor
     * either way and treats id 0 as nothing to add.
     */
    public interface GamekeyEditListener {
        void onSaved(long id, long keyId);
    }
}
