// Stand-in for WebRTC's ContextUtils as the RTVnc SDK uses it (no usable build is served).
package org.webrtc;

import android.content.Context;

public class ContextUtils {
    /**
     * Ignores the context, unlike WebRTC, which stores it.
     */
    public static void initialize(Context context) {
    }
}
