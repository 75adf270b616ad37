// Stand-in for WebRTC's legacy MediaCodecVideoEncoder as the RTVnc SDK uses it (no usable build is served): no hardware codec here.
package org.webrtc;

public class MediaCodecVideoEncoder {

    public static class EncoderProperties {
    }

    public static void disableVp8HwCodec() {
    }

    public static void disableVp9HwCodec() {
    }

    public static void disableH264HwCodec() {
    }

    /**
     * Always false here; WebRTC queries the device's MediaCodec encoders.
     */
    public static boolean isH264HwSupported() {
        return false;
    }

    public static EncoderProperties HwEncoder() {
        return null;
    }
}
