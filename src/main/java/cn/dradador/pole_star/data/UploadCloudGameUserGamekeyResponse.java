/*
 * Holds three results: an id, a boolean data flag and a keyId. It has the same shape as
 * DeleteUserGamekeyResponse, except keyId takes the place of userDefinedKeyId.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class UploadCloudGameUserGamekeyResponse implements Serializable {
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * data reads false until setData is called.
     */
    public boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public int keyId;

    public int getKeyId() {
        return keyId;
    }

    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }
}
