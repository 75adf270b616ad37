/*
 * Holds one key entry, as carried in the value list of GetGamekeysByTypeResponse. It has an id, a
 * keyConfigId, and a name and value string pair. Each field is public, so direct access and the
 * final getters and setters reach the same state.
 */
package cn.dradador.pole_star.data;

public final class DefaultGameKeyValue {
    public int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public int keyConfigId;

    public final int getKeyConfigId() {
        return this.keyConfigId;
    }

    public final void setKeyConfigId(int keyConfigId) {
        this.keyConfigId = keyConfigId;
    }

    public String keyName;

    public final String getKeyName() {
        return this.keyName;
    }

    public final void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * keyValue is kept as an opaque String; nothing here parses or checks its contents.
     */
    public String keyValue;

    public final String getKeyValue() {
        return this.keyValue;
    }

    public final void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }
}
