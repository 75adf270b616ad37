/*
 * Handles the server's reply to a game-key upload and mirrors the result into the local SQLite
 * tables. registerEventBus subscribes the view on the default EventBus, and handleEventBusEvent
 * then receives MessageEvent objects on the main thread. For code 1007 it converts the payload
 * into an UploadUserGamekeyResponse. A non-zero response id removes the soft keyboard and locks
 * the key views held by toolKeyManager. It then either inserts a new user_key_map row with its
 * user_tool_key_map children, or replaces the children of an existing row found by name and type.
 * setLoading switches between loadingLayout and formLayout and records the UserOperateKey that the
 * reply later updates.
 */
package app.gamekey.view;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import app.gamekey.db.GameKeyDatabaseHelper;
import app.remote.client.model.event.MessageEvent;
import app.remote.guide.SoftKeyboardLayout;
import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;
import cn.dradador.pole_star.data.event.UploadUserGamekeyResponse;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The public fields context, toolKeyManager, loadingLayout and formLayout must be assigned before
 * a successful reply arrives, because that path uses them without null checks. parentLayout is
 * needed too whenever softKeyboardLayout is set.
 */
public class GameKeyUploadView extends RelativeLayout {

    public Context context;
    public ToolKeyManager toolKeyManager;
    public SoftKeyboardLayout softKeyboardLayout;
    public RelativeLayout parentLayout;
    public KeyDialog keyDialog;
    public UserOperateKey userOperateKey;
    public RelativeLayout loadingLayout;
    public RelativeLayout formLayout;

    public interface AddKeyMenuListener {
    }

    public AddKeyMenuListener getAddKeyMenuListener() {
        return null;
    }

    public void setAddKeyMenuListener(AddKeyMenuListener addKeyMenuListener) {
    }

    /**
     * Shows exactly one of the two panels: true shows loadingLayout and hides formLayout, false
     * does the reverse. The given key always replaces the stored one, even when it is null.
     */
    public void setLoading(boolean isLoading, UserOperateKey userOperateKey) {
        this.userOperateKey = userOperateKey;
        if (isLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
            formLayout.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            formLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning true consumes every touch, so events never reach views underneath this layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    protected GameKeyUploadView() {
        super(null);
    }

    /**
     * Shows the game types again in the open upload dialog.
     */
    public void refresh() {
        // Does nothing until keyDialog has been assigned.
        if (keyDialog != null) {
            keyDialog.refreshKeyList();
        }
    }

    /**
     * Must run before an upload reply is posted; until then handleEventBusEvent is never called.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so the view changes and Toast calls below are made on the UI
     * thread. Event codes other than 1007 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent event) {
        switch (event.code) {
            case 1007: {
                Log.d("sss", "handleEventBusEvent event.getData() = " + event.data);
                if (event.data != null) {
                    // The payload is turned into a JSON string and parsed back, so whatever object
                    // event.data holds is rebound to UploadUserGamekeyResponse by field name.
                    String content = JSON.toJSONString(event.data);
                    UploadUserGamekeyResponse response = JSON.parseObject(content, UploadUserGamekeyResponse.class);
                    if (response != null) {
                        // An id of 0 counts as a failed upload and only shows the failure toast. A
                        // null parse result does the same.
                        if (response.getId() != 0) {
                            if (softKeyboardLayout != null) {
                                parentLayout.removeView(softKeyboardLayout);
                                softKeyboardLayout = null;
                            }
                            // Locks every key view the manager holds, then shows the form panel
                            // again while keeping the current userOperateKey.
                            toolKeyManager.lockAllKeyViews();
                            setLoading(false, userOperateKey);
                            // Looks up a local layout by the returned name and by the config id as
                            // a string. An id of -1 means no match, which selects the insert
                            // branch instead of the replace branch.
                            UserOperateKey query = GameKeyDatabaseHelper.findUserKeyByNameAndType(response.getKeyName(), response.getKeyConfigId() + "");
                            if (query.getId() == -1) {
                                String gameKeyName = response.getKeyName();
                                String gameKeyType = response.getKeyConfigId() + "";
                                int userDefinedKeyId = response.getId();
                                // If the helper is null, the local save is skipped, but the dialog
                                // is still dismissed and the success toast is still shown.
                                SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
                                if (dbHelper != null) {
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    ContentValues gamkevalues = new ContentValues();
                                    gamkevalues.put("gameKeyName", gameKeyName);
                                    gamkevalues.put("gameKeyType", gameKeyType);
                                    gamkevalues.put("userDefinedKeyId", userDefinedKeyId);
                                    // The row is always marked as stored on the server, written as
                                    // the integer 1.
                                    boolean isOnServer = true;
                                    Log.d("sss", "saveviewsToDb isOnServer = " + isOnServer);
                                    gamkevalues.put("isOnServer", isOnServer ? 1 : 0);

                                    // insert returns the new row id, or -1 on failure. That id
                                    // becomes the keyMapId of every child row.
                                    long keyMapId = db.insert("user_key_map", null, gamkevalues);
                                    // Child rows are written only when the parent insert succeeded
                                    // and at least one entry exists. For example, three entries
                                    // and a keyMapId of 12 produce three user_tool_key_map rows
                                    // pointing at 12.
                                    if (toolKeyManager.getKeyEntries().size() > 0 && keyMapId != -1) {
                                        for (ToolKeyEntry toolKeyEntry : toolKeyManager.getKeyEntries()) {
                                            ContentValues xKeyValues = new ContentValues();
                                            xKeyValues.put("toolType", toolKeyEntry.getToolType());
                                            xKeyValues.put("selectType", toolKeyEntry.getSelectType());
                                            xKeyValues.put("locationX", toolKeyEntry.getLocationX());
                                            xKeyValues.put("locationY", toolKeyEntry.getLocationY());
                                            xKeyValues.put("keyRadiusSize", toolKeyEntry.getKeyRadiusSize());
                                            xKeyValues.put("keyCode", toolKeyEntry.getKeyCode());
                                            xKeyValues.put("keyTitle", toolKeyEntry.getKeyTitle());
                                            xKeyValues.put("keyMapId", keyMapId);
                                            long veId = db.insert("user_tool_key_map", null, xKeyValues);
                                            Log.d("sss", "gamkevalues = " + xKeyValues.toString() + " gamekey.getKeyRadiusSize() = " + toolKeyEntry.getKeyRadiusSize() + " gamekey.getLocationX() = " + toolKeyEntry.getLocationX());
                                            Log.d("sss", "saveviewsToDb ids = " + veId + " id = " + keyMapId);
                                        }
                                    }
                                    // Closes the database opened above once all rows are written.
                                    db.close();
                                }
                            } else {
                                // For an existing layout, the user_key_map row itself is kept
                                // unchanged; only its child rows are rewritten from the current
                                // entries.
                                int id = query.getId();
                                Log.d("sss", "updateGamekeyToDb gamekeyId = " + id);
                                SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
                                if (dbHelper != null) {
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    new ArrayList<>();
                                    try {
                                        // Deleting first makes the rewrite a full replacement:
                                        // with no current entries, the layout ends up with no
                                        // child rows at all.
                                        long affectIds = db.delete("user_tool_key_map", "keyMapId=?", new String[]{id + ""});
                                        Log.d("sss", "updateGamekeyToDb affectIds = " + affectIds);
                                        // id comes from the lookup that was not -1, so only the
                                        // entry count decides whether rows are written.
                                        if (toolKeyManager.getKeyEntries().size() > 0 && id != -1) {

                                            for (ToolKeyEntry toolKeyEntry : toolKeyManager.getKeyEntries()) {
                                                ContentValues xKeyValues = new ContentValues();
                                                xKeyValues.put("toolType", toolKeyEntry.getToolType());
                                                xKeyValues.put("selectType", toolKeyEntry.getSelectType());
                                                xKeyValues.put("locationX", toolKeyEntry.getLocationX());
                                                xKeyValues.put("locationY", toolKeyEntry.getLocationY());
                                                xKeyValues.put("keyRadiusSize", toolKeyEntry.getKeyRadiusSize());
                                                xKeyValues.put("keyCode", toolKeyEntry.getKeyCode());
                                                xKeyValues.put("keyTitle", toolKeyEntry.getKeyTitle());
                                                xKeyValues.put("keyMapId", id);
                                                Log.d("sss", "gamkevalues = " + xKeyValues.toString());
                                                long veId = db.insert("user_tool_key_map", null, xKeyValues);
                                                Log.d("sss", "updateGamekeyToDb ids = " + veId + " id = " + id);
                                            }
                                        }
                                    } catch (Exception e) {
                                        // An exception during the delete or the inserts is only
                                        // printed. The database is still closed and the success
                                        // flow continues.
                                        e.printStackTrace();
                                    }
                                    db.close();
                                }
                            }

                            // The dialog is closed on every successful reply, whether or not the
                            // local save ran.
                            if (keyDialog != null) {
                                keyDialog.dismiss();
                            }
                            // Creates a key object if setLoading never supplied one, then records
                            // the server's config id as text and its key name on it.
                            if (userOperateKey == null) {
                                userOperateKey = new UserOperateKey();
                            }
                            userOperateKey.setKeyMapType(response.getKeyConfigId() + "");
                            userOperateKey.setKeyMapName(response.getKeyName());
                            Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            }

        }
    }
}
