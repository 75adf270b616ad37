/*
 * Describes one saved key configuration for a user. It has a local id, a keyMapId, a userId, an
 * isOnServer flag and a userDefinedKeyId, plus a type string, a name string, a screenshot URL and
 * a selection status. The static strings pair a table name with column-style names, but not every
 * name equals its field.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class UserOperateKey implements Serializable {
    /**
     * Most constants match their field names. GAME_KEY_TYPE holds "gameKeyType" and GAME_KEY_NAME
     * holds "gameKeyName", while the fields are keyMapType and keyMapName. SERVER_KEY_ID holds
     * "userDefinedKeyId". keyMapId has no constant at all.
     */
    public final static String TABLE = "user_key_map";
    public final static String ID = "id";
    public final static String USER_ID = "userId";
    public final static String IS_ON_SERVER = "isOnServer";
    public final static String SERVER_KEY_ID = "userDefinedKeyId";
    public final static String GAME_KEY_TYPE = "gameKeyType";
    public final static String GAME_KEY_NAME = "gameKeyName";
    public final static String SCREEN_SHOT_URL = "screenShotUrl";
    public final static String SELECT_STATUS = "selectStatus";

    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int keyMapId;

    public int getKeyMapId() {
        return keyMapId;
    }

    public void setKeyMapId(int keyMapId) {
        this.keyMapId = keyMapId;
    }

    public int userId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * isOnServer is an int rather than a boolean, so any int is accepted; nothing here limits it
     * to two values.
     */
    public int isOnServer;

    public void setIsOnServer(int isOnServer) {
        this.isOnServer = isOnServer;
    }

    public int getIsOnServer() {
        return isOnServer;
    }

    /**
     * userDefinedKeyId has the same name as the field in DeleteUserGamekeyResponse.
     */
    public int userDefinedKeyId;

    public int getUserDefinedKeyId() {
        return userDefinedKeyId;
    }

    public void setUserDefinedKeyId(int userDefinedKeyId) {
        this.userDefinedKeyId = userDefinedKeyId;
    }

    public String keyMapType;

    public String getKeyMapType() {
        return keyMapType;
    }

    public void setKeyMapType(String keyMapType) {
        this.keyMapType = keyMapType;
    }

    public String keyMapName;

    public String getKeyMapName() {
        return keyMapName;
    }

    public void setKeyMapName(String keyMapName) {
        this.keyMapName = keyMapName;
    }

    public String screenShotUrl;

    public String getScreenShotUrl() {
        return screenShotUrl;
    }

    public void setScreenShotUrl(String screenShotUrl) {
        this.screenShotUrl = screenShotUrl;
    }

    /**
     * selectStatus is a plain int that reads 0 until set, with no range enforced here.
     */
    public int selectStatus;

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }
}
