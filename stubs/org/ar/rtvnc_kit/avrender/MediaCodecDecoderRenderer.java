// Stand-in for the RTVnc SDK's video decoder/renderer (host SDK, not served): keeps its surface holder, decodes nothing.
package org.ar.rtvnc_kit.avrender;

import android.app.Activity;
import android.view.SurfaceHolder;

public class MediaCodecDecoderRenderer {

    public interface CrashListener {
    }

    public SurfaceHolder renderTarget;
    public boolean stopped;

    public MediaCodecDecoderRenderer(Activity activity, PreferenceConfiguration prefs, CrashListener crashListener,
                                     int consecutiveCrashCount, boolean meteredData, boolean requestedHdr,
                                     String glRenderer, PerfOverlayListener perfListener) {
    }

    public void setRenderTarget(SurfaceHolder renderTarget) {
        this.renderTarget = renderTarget;
    }

    public void prepareForStop() {
        stopped = true;
    }
}
