/*
 * Wraps the stats map in an object that can be posted as an event; the constructor stores the
 * caller's map itself, so later changes to it show through getMap().
 */
package app.remote.client.model.event;

import java.util.HashMap;

/** Payload of event 2006: the stats map. */
public class MapEvent {
    public HashMap<String, Object> map;

    public MapEvent(HashMap<String, Object> map) {
        this.map = map;
    }

    public HashMap<String, Object> getMap() {
        return map;
    }
}
