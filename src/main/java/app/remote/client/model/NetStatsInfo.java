/*
 * Plain holder of the session's latest network figures.
 */
package app.remote.client.model;

import java.util.HashMap;

/** The last network report of the remote-desktop session; toMap() is the payload of the 2006 stats upload. */
public class NetStatsInfo {
    public int frameRate;
    public int bitrate;
    public int latency;
    public int jitter;
    public int packetLoss;
    public int decodeTime;
    public int renderTime;

    public HashMap<String, Object> toMap() {
        // A new map is built on each call, keyed by the exact field names, with the ints boxed as
        // Integer.
        HashMap<String, Object> map = new HashMap<>();
        map.put("frameRate", frameRate);
        map.put("bitrate", bitrate);
        map.put("latency", latency);
        map.put("jitter", jitter);
        map.put("packetLoss", packetLoss);
        map.put("decodeTime", decodeTime);
        map.put("renderTime", renderTime);
        return map;
    }
}
