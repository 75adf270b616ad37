// Stand-in for the RTVnc SDK's video renderer callbacks (host SDK, not served).
package org.ar.rtvnc_kit.avrender;

public interface PerfOverlayListener {
    void onPerfUpdate(String text);
}
