/*
 * Handles the outcome of a delete prompt. Online deletions are posted as code 2016 events carrying
 * both ids and touch nothing locally. Local ones delete the database row and refresh the host
 * dialog's list.
 */
package app.gamekey.view;

import android.widget.Toast;

import java.util.HashMap;

import app.gamekey.adapter.KeyDeleteHelper;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.remote.client.model.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;

public class KeyDeleteCallback implements KeyDeleteHelper.DeleteListener {
    public final KeyDialog host;
    public KeyDeleteCallback(KeyDialog host) {
        this.host = host;
    }


    public void onKeyDeleteResult(int id, boolean deleteOnline,int userDefinedKeyId) {
        if(deleteOnline){
            HashMap<String, Object> param = new HashMap<>();
            param.put("userDefinedKeyId", userDefinedKeyId);
            param.put("id", id);
            EventBus.getDefault().post(new MessageEvent(2016, param));
        }else{
            long rows = GameKeyDatabaseHelper.deleteGameKey(id);
            // Exactly one deleted row counts as success; any other count shows the failure toast
            // and leaves the list unchanged.
            if (rows == 1) {
                Toast.makeText(host.context, "删除成功", Toast.LENGTH_SHORT).show();
                host.refreshKeyList();
            } else {
                Toast.makeText(host.context, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
