/*
 * Stores key-mapping layouts in a local SQLite database with two tables: user_key_map holds one
 * row per layout, and user_tool_key_map holds a layout's on-screen controls, linked through
 * keyMapId to the layout's id. The open helper creates and upgrades the schema. Each static method
 * fetches the shared helper from the application instance, opens a database, runs its query or
 * change, and closes the database before returning. Cloud layouts enter through
 * insertCloudGameKey, which parses their JSON control list with parseToolKeyEntries. selectGameKey
 * marks one layout as selected, and getSelectGameKeys reads that layout's controls back.
 */
package app.gamekey.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.data.GetCloudGameUserGamekeyBean;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;

import java.util.ArrayList;
import java.util.List;

public class GameKeyDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Shared by every static method here: insertCloudGameKey writes it into user_key_map.userId,
     * and the two per-type listings bind it as their userId filter. It stays "0" until something
     * assigns it, so set it before inserting or listing.
     */
    public static String userId = "0";

    public GameKeyDatabaseHelper(Context context, String name,
                                 SQLiteDatabase.CursorFactory factory, int version) {
        // When the database is first opened, SQLiteOpenHelper compares the version passed here
        // with the file's version and calls onCreate for a new file or onUpgrade for an older one.
        super(context, name, factory, version);
        Log.d("sss", "GameKeyDatabaseHelper version = " + version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("sss", "GameKeyDatabaseHelper onCreate  db = " + db.getVersion());
        // Both statements use "if not exists", so running onCreate against a file that already has
        // these tables leaves their rows untouched. No foreign key links keyMapId to
        // user_key_map.id, so deleteGameKey has to remove child rows itself.
        String create_user_gamekey_map = "create table if not exists user_key_map("
                + "id integer primary key autoincrement,"
                + "userId integer,"
                + "gameKeyName text,"
                + "gameKeyType text,"
                + "isOnServer integer,"
                + "userDefinedKeyId integer,"
                + "screenShotUrl text,"
                + "selectStatus integer)";
        // locationX and locationY are declared text, while the readers fetch them with getFloat.
        // That relies on SQLite converting the stored text back to a number.
        String create_user_toolkey_map = "create table if not exists user_tool_key_map("
                + " id integer primary key autoincrement,"
                + " keyMapId integer,"
                + " toolType integer,"
                + " selectType integer,"
                + " locationX  text,"
                + " locationY text,"
                + " keyRadiusSize real,"
                + " keyCode integer, keyTitle text)";

        db.execSQL(create_user_gamekey_map);
        db.execSQL(create_user_toolkey_map);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("sss", "oldVersion = " + oldVersion + "  newVersion = " + newVersion);
        // The branches do not fall through; each adds only the columns that the older schema
        // lacked. From 1 it adds four columns, from 2 three, and from 3 two. For example, an
        // upgrade from 2 runs only the 2 branch and adds userDefinedKeyId, screenShotUrl and
        // selectStatus. Any other old version changes nothing, so a new column needs an ALTER in
        // every branch.
        if (oldVersion != newVersion) {
            if (oldVersion == 1) {
                db.execSQL("ALTER TABLE user_key_map ADD isOnServer integer DEFAULT 0;");
                db.execSQL("ALTER TABLE user_key_map ADD userDefinedKeyId integer DEFAULT 0;");
                db.execSQL("ALTER TABLE user_key_map ADD screenShotUrl text DEFAULT null;");
                db.execSQL("ALTER TABLE user_key_map ADD selectStatus integer DEFAULT 0;");
            } else if (oldVersion == 2) {
                db.execSQL("ALTER TABLE user_key_map ADD userDefinedKeyId integer DEFAULT 0;");
                db.execSQL("ALTER TABLE user_key_map ADD screenShotUrl text DEFAULT null;");
                db.execSQL("ALTER TABLE user_key_map ADD selectStatus integer DEFAULT 0;");
            } else if (oldVersion == 3) {
                db.execSQL("ALTER TABLE user_key_map ADD screenShotUrl text DEFAULT null;");
                db.execSQL("ALTER TABLE user_key_map ADD selectStatus integer DEFAULT 0;");
            }
        }
    }

    /**
     * 将云端的自定义键位保存到本地
     */
    public static boolean insertCloudGameKey(GetCloudGameUserGamekeyBean mGetCloudGameUserGamekeyBean) {
        boolean isSuccess = true;
        // If getDbHelper() returns null, nothing is read or written, id stays -1, and the method
        // returns false.
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        long id = -1;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The cloud key id is the lookup key: a local row whose userDefinedKeyId equals it
            // counts as already stored.
            int keyId = mGetCloudGameUserGamekeyBean.getKeyId();
            UserOperateKey userOperateKey = new UserOperateKey();
            // -1 means no existing row. It stays -1 when the query finds nothing or throws, which
            // lets the insert path below run.
            userOperateKey.setId(-1);
            if (db != null) {
                Cursor cursor = null;
                try {
                    cursor = db.query("user_key_map",
                            null,
                            "userDefinedKeyId=?",
                            new String[]{"" + keyId},
                            null,
                            null,
                            null);
                    // Only the first matching row is read; copying its id makes the check below
                    // skip the insert.
                    if (cursor.moveToNext()) {
                        int existingId = cursor.getInt(cursor.getColumnIndex("id"));
                        userOperateKey.setId(existingId);

                        int isOnServer = cursor.getInt(cursor.getColumnIndex("isOnServer"));
                        Log.d("sss", "isOnServer = " + isOnServer);
                        userOperateKey.setIsOnServer(isOnServer);
                    }
                } catch (Exception e) {

                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            Log.d("sss", "insertDataToDb userOperateKey = " + userOperateKey.getId() + " keyName = " + mGetCloudGameUserGamekeyBean.getKeyName());
            // A layout already bound to this cloud id is left unchanged, with no update. Only a
            // new one gets a layout row plus one control row per parsed entry.
            if (userOperateKey.getId() == -1) {
                ContentValues gamekeyvalues = new ContentValues();
                gamekeyvalues.put("gameKeyName", mGetCloudGameUserGamekeyBean.getKeyName());
                // A handle of 1 stores type 10, and anything else stores type 1. The listing
                // methods split on type 10. The integer lands in a text column, so SQLite stores
                // it as the text "10" or "1".
                gamekeyvalues.put("gameKeyType", mGetCloudGameUserGamekeyBean.getHandle() == 1 ? 10 : 1);
                gamekeyvalues.put("isOnServer", 1);
                gamekeyvalues.put("userDefinedKeyId", mGetCloudGameUserGamekeyBean.getKeyId());
                gamekeyvalues.put("screenShotUrl", mGetCloudGameUserGamekeyBean.getScreenshot());
                // Ties the row to the current static userId, so it appears in the listings only
                // while that value is unchanged.
                gamekeyvalues.put("userId", userId);
                // mapId is the new row's id, because an autoincrement integer primary key is the
                // rowid, or -1 if the insert failed. Every control row below stores it as
                // keyMapId.
                long mapId = db.insert("user_key_map", null, gamekeyvalues);
                List<ToolKeyEntry> toolKeys = parseToolKeyEntries(mGetCloudGameUserGamekeyBean.getKeyValue());

                if (toolKeys.size() > 0) {
                    for (ToolKeyEntry gamekey : toolKeys) {
                        ContentValues toolValues = new ContentValues();
                        toolValues.put("toolType", gamekey.getToolType());
                        toolValues.put("selectType", gamekey.getSelectType());
                        toolValues.put("locationX", gamekey.getLocationX());
                        toolValues.put("locationY", gamekey.getLocationY());
                        toolValues.put("keyRadiusSize", gamekey.getKeyRadiusSize());
                        toolValues.put("keyCode", gamekey.getKeyCode());
                        toolValues.put("keyTitle", gamekey.getKeyTitle());
                        toolValues.put("keyMapId", mapId);

                        // id keeps only the result of the latest control insert, overwriting
                        // earlier ones.
                        id = db.insert("user_tool_key_map", null, toolValues);
                        Log.d("sss", "gamkevalues = " + toolValues.toString() + " gamekey.getKeyRadiusSize() = " + gamekey.getKeyRadiusSize() + " gamekey.getLocationX() = " + gamekey.getLocationX());
                        Log.d("sss", "saveviewsToDb ids = " + id + " id = " + mapId);
                    }
                }
            }
            // The database is closed after each call, so the helper reopens it on the next one.
            db.close();
        }
        // The result depends only on id, meaning it is true when the last control insert returned
        // a row id. An already stored cloud id returns false, and so does a key value that parses
        // to no entries, even though the layout row was written in that second case.
        if (id != -1) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Always returns a new list, never null. Null input is treated like empty input by
     * TextUtils.isEmpty and skips parsing. insertCloudGameKey passes a cloud layout's key value
     * here.
     */
    public static List<ToolKeyEntry> parseToolKeyEntries(String gameKeyValue) {

        List<ToolKeyEntry> toolKeyEntries = new ArrayList<>();
        if (!TextUtils.isEmpty(gameKeyValue)) {
            try {
                // The value is passed through JSON.toJSON and parseArray before iterating. Entries
                // that convert to null are dropped. If an exception is thrown part way, the entries
                // already added are still returned, and empty input gives an empty list.
                JSONArray jsonStr = JSON.parseArray(JSON.toJSON(gameKeyValue).toString());
                Log.d("sss", "dealGameKeyValue gameKeys = " + jsonStr);
                if (jsonStr != null) {
                    for (Object gamekey : jsonStr) {
                        // Each element is serialised back to a JSON string and bound to
                        // ToolKeyEntry by fastjson's property-name mapping, so keys with no
                        // matching property are ignored.
                        ToolKeyEntry toolKeyEntry = JSON.parseObject(JSON.toJSONString(gamekey), ToolKeyEntry.class);
                        if (toolKeyEntry != null) {
                            Log.d("sss", "dealGameKeyValue toolKeyEntry2 = " + toolKeyEntry.getLocationX());
                            toolKeyEntries.add(toolKeyEntry);
                        }
                    }
                }
            } catch (Exception e) {
                // Only getCause() is logged, which prints null when the exception was thrown
                // without a cause.
                Log.d("arctrl", " parse error = " + e.getCause());
            }
        }
        return toolKeyEntries;
    }

    /**
     * 根据名字和类型查找是否存在游戏键位
     */
    public static UserOperateKey findUserKeyByNameAndType(String gameKeyName, String gameKeyType) {
        // An id of -1 in the result means no layout matched; the method never returns null, so
        // callers test getId().
        UserOperateKey userOperateKey = new UserOperateKey();
        userOperateKey.setId(-1);
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = null;
            try {
                // Name and type must both match exactly, and the type is bound as a string,
                // matching the text values that insertCloudGameKey stores. Only the first match is
                // read, and only the id and isOnServer columns are fetched.
                cursor = db.query("user_key_map",
                        new String[]{"id", "isOnServer"},
                        "gameKeyName=? AND gameKeyType=?",
                        new String[]{gameKeyName, gameKeyType},
                        null,
                        null,
                        null);

                if (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    userOperateKey.setId(id);

                    int isOnServer = cursor.getInt(cursor.getColumnIndex("isOnServer"));
                    Log.d("sss", "isOnServer = " + isOnServer);
                    userOperateKey.setIsOnServer(isOnServer);
                }
            } catch (Exception e) {

            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return userOperateKey;
    }

    /**
     * 根据云端ID修改本地游戏键位ID，从而绑定
     */
    public static boolean updateUserDefinedKeyId(int id, int userKeyId) {
        Log.d("sss", "updateGamekeyToDb gamekeyId = " + id);
        boolean isSuccess = true;
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        long updateId = -1;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
                ContentValues values = new ContentValues();
                values.put("userDefinedKeyId", userKeyId);
                // update returns the number of rows changed, not a row id, so an unknown id gives
                // 0 and still returns true. updateId stays -1, making the method return false,
                // only when the helper is null or update throws.
                updateId = db.update("user_key_map",
                        values,
                        "id=?",
                        new String[]{"" + id});
                Log.d("sss", "updateGamekeyToDb affectIds = " + updateId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            db.close();
        }
        if (updateId == -1) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 将指定键位设为选中，并取消之前选中的键位
     */
    public static boolean selectGameKey(int gamekeyId) {
        Log.d("sss", "updateGamekeyToDb gamekeyId = " + gamekeyId);
        boolean isSuccess = true;
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        long updateId = -1;
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
                // Finds the currently selected layouts. The loop keeps just the last id it sees,
                // so if several rows are selected only that one is cleared.
                Cursor cursor = db.query("user_key_map",
                        null,
                        "selectStatus=?",
                        new String[]{"1"},
                        null,
                        null,
                        null);
                if (cursor != null) {
                    long oldId = -1;
                    while (cursor.moveToNext()) {
                        oldId = cursor.getInt(cursor.getColumnIndex("id"));
                    }
                    cursor.close();

                    // The old selection is cleared before the new one is set, so re-selecting the
                    // same id works: it goes to 0 and then back to 1.
                    if (oldId != -1) {
                        ContentValues oldValues = new ContentValues();
                        oldValues.put("selectStatus", 0);
                        updateId = db.update("user_key_map",
                                oldValues,
                                "id=?",
                                new String[]{"" + oldId});
                    }

                }
                ContentValues values = new ContentValues();
                values.put("selectStatus", 1);
                // This count replaces the earlier one, so the result reflects only the new
                // selection. A gamekeyId with no row yields 0 and still returns true, while the
                // previous selection has already been cleared.
                updateId = db.update("user_key_map",
                        values,
                        "id=?",
                        new String[]{"" + gamekeyId});
                Log.d("sss", "updateGamekeyToDb affectIds = " + updateId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            db.close();
        }
        if (updateId == -1) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 删除键位及其所属的控件
     */
    public static int deleteGameKey(int id) {
        int result = 0;
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // result counts the layout rows removed, which is 0 or 1 because id is the primary
            // key.
            result = db.delete("user_key_map", "id=?", new String[]{"" + id});
            // Controls are deleted by keyMapId even when no layout row matched, so leftover
            // controls for that id are removed as well.
            db.delete("user_tool_key_map", "keyMapId=?", new String[]{"" + id});
            db.close();
        }
        return result;
    }

    /**
     * 获取属于当前用户、类型不为10的键位
     */
    public static List<UserOperateKey> getUserKeysNotOfType10() {
        List<UserOperateKey> gameKeys = new ArrayList<UserOperateKey>();
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = null;
            try {
                // The type is compared as text against "10". userId is bound as text, and SQLite
                // applies numeric affinity to it when comparing with the integer userId column, so
                // "0" matches 0. Rows whose gameKeyType is null match neither this filter nor the
                // one in getUserKeysOfType10.
                cursor = db.query("user_key_map",
                        null,
                        "gameKeyType!=? AND userId =?",
                        new String[]{"10", "" + userId},
                        null,
                        null,
                        null);

                // Every column of a row is copied into a fresh UserOperateKey. If an exception
                // occurs part way through, the rows read so far are still returned.
                while (cursor.moveToNext()) {
                    String gamekeyName = cursor.getString(cursor.getColumnIndex("gameKeyName"));
                    String gamekeyType = cursor.getString(cursor.getColumnIndex("gameKeyType"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int isOnServer = cursor.getInt(cursor.getColumnIndex("isOnServer"));
                    int userDefinedKeyId = cursor.getInt(cursor.getColumnIndex("userDefinedKeyId"));
                    String screenShotUrl = cursor.getString(cursor.getColumnIndex("screenShotUrl"));
                    // Rows that existed before onUpgrade added these columns hold the DEFAULT
                    // values, so they read as 0 or null.
                    int selectStatus = cursor.getInt(cursor.getColumnIndex("selectStatus"));

                    UserOperateKey gamekey = new UserOperateKey();
                    gamekey.setId(id);
                    gamekey.setKeyMapName(gamekeyName);
                    gamekey.setKeyMapType(gamekeyType);
                    gamekey.setIsOnServer(isOnServer);
                    gamekey.setUserDefinedKeyId(userDefinedKeyId);
                    gamekey.setScreenShotUrl(screenShotUrl);
                    gamekey.setSelectStatus(selectStatus);

                    gameKeys.add(gamekey);

                }
            } catch (Exception e) {

            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return gameKeys;
    }

    /**
     * 获取属于当前用户、类型为10的键位
     */
    public static List<UserOperateKey> getUserKeysOfType10() {
        List<UserOperateKey> gameKeys = new ArrayList<UserOperateKey>();
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = null;
            try {
                // Same as getUserKeysNotOfType10 with the type test inverted. Between them, the
                // two lists cover each layout of the current user that has a non-null type.
                cursor = db.query("user_key_map",
                        null,
                        "gameKeyType=? AND userId=?",
                        new String[]{"10", "" + userId},
                        null,
                        null,
                        null);

                while (cursor.moveToNext()) {
                    String gamekeyName = cursor.getString(cursor.getColumnIndex("gameKeyName"));
                    String gamekeyType = cursor.getString(cursor.getColumnIndex("gameKeyType"));
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    int isOnServer = cursor.getInt(cursor.getColumnIndex("isOnServer"));
                    int userDefinedKeyId = cursor.getInt(cursor.getColumnIndex("userDefinedKeyId"));
                    String screenShotUrl = cursor.getString(cursor.getColumnIndex("screenShotUrl"));
                    int selectStatus = cursor.getInt(cursor.getColumnIndex("selectStatus"));

                    UserOperateKey userOperateKey = new UserOperateKey();
                    userOperateKey.setId(id);
                    userOperateKey.setKeyMapName(gamekeyName);
                    userOperateKey.setKeyMapType(gamekeyType);
                    userOperateKey.setIsOnServer(isOnServer);
                    userOperateKey.setUserDefinedKeyId(userDefinedKeyId);
                    userOperateKey.setScreenShotUrl(screenShotUrl);
                    userOperateKey.setSelectStatus(selectStatus);

                    gameKeys.add(userOperateKey);

                }
            } catch (Exception e) {

            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return gameKeys;
    }

    /**
     * 根据id来获取toolKey列表
     */
    public static List<ToolKeyEntry> getToolKeysByMapId(int id) {
        List<ToolKeyEntry> userKeyEntries = new ArrayList<ToolKeyEntry>();
        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = null;
            try {
                // Returns every control of one layout, in no guaranteed order because the query
                // has no ORDER BY. An unknown id yields an empty list.
                cursor = db.query("user_tool_key_map",
                        null,
                        "keyMapId=?",
                        new String[]{"" + id},
                        null,
                        null,
                        null);

                while (cursor.moveToNext()) {
                    int toolType = cursor.getInt(cursor.getColumnIndex("toolType"));
                    int selectType = cursor.getInt(cursor.getColumnIndex("selectType"));
                    int keyCode = cursor.getInt(cursor.getColumnIndex("keyCode"));
                    String keyText = cursor.getString(cursor.getColumnIndex("keyTitle"));
                    // These values come from text columns, and getFloat converts the stored text
                    // back to a float.
                    float locationX = cursor.getFloat(cursor.getColumnIndex("locationX"));
                    float locationY = cursor.getFloat(cursor.getColumnIndex("locationY"));
                    float keyRadiusSize = cursor.getFloat(cursor.getColumnIndex("keyRadiusSize"));
                    int itemId = cursor.getInt(cursor.getColumnIndex("id"));
                    ToolKeyEntry entryData = new ToolKeyEntry();
                    // keyMapId is taken from the argument rather than the row; the filter makes
                    // them equal for every returned row.
                    entryData.setKeyMapId(id);
                    entryData.setToolType(toolType);
                    entryData.setSelectType(selectType);
                    entryData.setKeyCode(keyCode);
                    entryData.setKeyTitle(keyText);
                    entryData.setLocationX(locationX);
                    entryData.setLocationY(locationY);
                    entryData.setKeyRadiusSize(keyRadiusSize);
                    entryData.setId(itemId);

                    userKeyEntries.add(entryData);

                }
            } catch (Exception e) {

            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return userKeyEntries;
    }

    /**
     * 获取当前选中键位的ToolKey
     */
    public static List<ToolKeyEntry> getSelectGameKeys() {
        List<ToolKeyEntry> list = new ArrayList<ToolKeyEntry>();

        SQLiteOpenHelper dbHelper = PoleStarApplication.Companion.getInstance().getDbHelper();
        if (dbHelper != null) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            Cursor cursor = null;
            try {
                // The scalar subquery yields the id from one row with selectStatus = 1, so if
                // several are selected, only one layout's controls come back. With none selected
                // it yields NULL, keyMapId = NULL matches nothing, and the list is empty.
                cursor = db.rawQuery("select * from user_tool_key_map where keyMapId = (select id from user_key_map where selectStatus = 1)  ", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int toolType = cursor.getInt(cursor.getColumnIndex("toolType"));
                        int selectType = cursor.getInt(cursor.getColumnIndex("selectType"));
                        int keyCode = cursor.getInt(cursor.getColumnIndex("keyCode"));
                        String keyText = cursor.getString(cursor.getColumnIndex("keyTitle"));
                        float locationX = cursor.getFloat(cursor.getColumnIndex("locationX"));
                        float locationY = cursor.getFloat(cursor.getColumnIndex("locationY"));
                        float keyRadiusSize = cursor.getFloat(cursor.getColumnIndex("keyRadiusSize"));
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        // Unlike getToolKeysByMapId, keyMapId is read from each row here, because
                        // the caller does not supply the selected layout's id.
                        int keyMapId = cursor.getInt(cursor.getColumnIndex("keyMapId"));
                        Log.d("sss", "getSelectGameKeys keyMapId = " + keyMapId);
                        ToolKeyEntry gamekey = new ToolKeyEntry();
                        gamekey.setToolType(toolType);
                        gamekey.setSelectType(selectType);
                        gamekey.setKeyCode(keyCode);
                        gamekey.setKeyTitle(keyText);
                        gamekey.setLocationX(locationX);
                        gamekey.setLocationY(locationY);
                        gamekey.setKeyRadiusSize(keyRadiusSize);
                        gamekey.setId(id);
                        gamekey.setKeyMapId(keyMapId);
                        list.add(gamekey);
                    }
                }
            } catch (Exception e) {

            }
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return list;
    }
}
