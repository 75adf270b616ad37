// Stand-in for WebRTC's EglBase as the RTVnc SDK uses it (no usable build is served): no EGL here.
package org.webrtc;

public class EglBase {

    public static class Context {
    }

    private final Context context = new Context();

    /**
     * Makes no EGL context, unlike WebRTC, which creates one.
     */
    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
