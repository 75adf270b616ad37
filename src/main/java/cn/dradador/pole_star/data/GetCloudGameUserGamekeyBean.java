/*
 * Describes one key configuration in the keyConfigs list of GetCloudGameUserGamekeyResponse. It
 * pairs an int keyId and a keyName with two int markers, a screenshot string and the keyValue
 * string. Every field is public and also has a plain getter and setter.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class GetCloudGameUserGamekeyBean implements Serializable {
    public int keyId;

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    public String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * officialRecommendation and handle are plain ints with no range check here, and they read 0
     * until set.
     */
    public int officialRecommendation;

    public int getOfficialRecommendation() {
        return officialRecommendation;
    }

    public void setOfficialRecommendation(int officialRecommendation) {
        this.officialRecommendation = officialRecommendation;
    }

    public int handle;

    public int getHandle() {
        return handle;
    }

    public void setHandle(int handle) {
        this.handle = handle;
    }

    /**
     * screenshot is stored as given and may stay null.
     */
    public String screenshot;

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String keyValue;

    public String getKeyValue() {
        return keyValue;
    }

    /**
     * The parameter is named jsonValue, but it is stored unchanged into keyValue, which
     * getKeyValue returns.
     */
    public void setKeyValue(String jsonValue) {
        this.keyValue = jsonValue;
    }
}
