/*
 * Holds three results: an id, a boolean data flag and a userDefinedKeyId. It is Serializable, so
 * an instance can go through Java object serialization.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class DeleteUserGamekeyResponse implements Serializable {
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * data is false until setData runs, the default for any boolean field.
     */
    public boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public int userDefinedKeyId;

    public int getUserDefinedKeyId() {
        return userDefinedKeyId;
    }

    public void setUserDefinedKeyId(int userDefinedKeyId) {
        this.userDefinedKeyId = userDefinedKeyId;
    }
}
