// Stand-in for WebRTC's legacy MediaCodecVideoDecoder as the RTVnc SDK uses it (no usable build is served): no hardware codec here.
package org.webrtc;

public class MediaCodecVideoDecoder {

    public static class DecoderProperties {
    }

    public static void disableVp8HwCodec() {
    }

    public static void disableVp9HwCodec() {
    }

    public static void disableH264HwCodec() {
    }

    /**
     * Always false here; WebRTC queries the device's MediaCodec decoders.
     */
    public static boolean isH264HwSupported() {
        return false;
    }

    public static DecoderProperties HwDecoder() {
        return null;
    }
}
