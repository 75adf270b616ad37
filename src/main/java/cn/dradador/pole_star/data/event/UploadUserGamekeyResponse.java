/*
 * A serializable bean holding the stored layout's id, its name and its key-config id. Every field
 * has a plain getter and setter.
 */
package cn.dradador.pole_star.data.event;

import java.io.Serializable;

/** Reply 1007 to a key-layout upload: the stored layout's id, name and key config. */
public class UploadUserGamekeyResponse implements Serializable {
    public int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String keyName;

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int keyConfigId;

    public int getKeyConfigId() {
        return keyConfigId;
    }

    public void setKeyConfigId(int keyConfigId) {
        this.keyConfigId = keyConfigId;
    }
}
