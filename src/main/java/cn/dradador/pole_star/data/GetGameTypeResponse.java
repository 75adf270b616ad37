/*
 * Holds an id and keyConfigName pair, and it can be built either empty or already filled.
 */
package cn.dradador.pole_star.data;

import java.io.Serializable;

public class GetGameTypeResponse implements Serializable {
    public int id;
    public String keyConfigName;

    /**
     * The empty constructor leaves id at 0 and keyConfigName null until the setters run. The
     * two-argument form fills both at once.
     */
    public GetGameTypeResponse( ) {}
    public GetGameTypeResponse(int id, String keyConfigName) {

        this.id = id;
        this.keyConfigName = keyConfigName;
    }

    public int getId() {
        return id;
    }

    public String getKeyConfigName() {
        return keyConfigName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKeyConfigName(String keyConfigName) {
        this.keyConfigName = keyConfigName;
    }
}
