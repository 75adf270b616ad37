// Stand-in for the RTVnc SDK's decoder setup (host SDK, not served): probes nothing.
package org.ar.rtvnc_kit.avrender;

import android.content.Context;

public class MediaCodecHelper {
    public static void initialize(Context context, String glRenderer) {
    }
}
