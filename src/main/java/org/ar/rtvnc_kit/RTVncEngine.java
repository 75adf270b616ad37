/*
 * Process-wide singleton that loads the native libraries and passes engine setup to native code on
 * one LooperExecutor thread. The private constructor creates an EglBase and starts the executor,
 * so every task posted later has a thread to run on. initEngine, configAppInfo,
 * configServerForPriCloud and setLogLevel each post a Runnable, so their native calls run in the
 * order they were submitted. The hardware codec queries and switches are direct pass-throughs to
 * WebRTC's MediaCodec classes. dispose only requests that the executor stop.
 */
package org.ar.rtvnc_kit;

import android.content.Context;

import org.ar.rtvnc_kit.utils.ARCommon;
import org.webrtc.ContextUtils;
import org.webrtc.EglBase;
import org.webrtc.MediaCodecVideoDecoder;
import org.webrtc.MediaCodecVideoEncoder;

public class RTVncEngine {

    // Load the native libraries that match the device's API level.
    static {
        System.loadLibrary("videv");
        System.loadLibrary("rtxchan");
        // API levels 23 to 25 load aaudio plus rtvnx-jni, level 26 and up loads rtvnx-jni alone,
        // and level 22 or lower loads rtvnx_low-jni.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            System.loadLibrary("aaudio");
            System.loadLibrary("rtvnx-jni");
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            System.loadLibrary("rtvnx-jni");
        } else {
            System.loadLibrary("rtvnx_low-jni");
        }
    }

    /**
     * INSTANCE is built when this holder class is first initialized, normally by the first Inst()
     * call, and class initialization makes that happen once.
     */
    public static class SingletonHolder {
        public static final RTVncEngine INSTANCE = new RTVncEngine();
    }
    static public final RTVncEngine Inst() { return SingletonHolder.INSTANCE;}

    public String appId;
    public String appToken;
    /**
     * Default address; configServerForPriCloud overwrites it.
     */
    public String strSvrAddr = "server.example";

    /**
     * Stays null until the task posted by initEngine has run, so getContext returns null and
     * getPackageName fails before then.
     */
    public Context context;
    public final LooperExecutor executor;
    public final EglBase eglBase;

    /**
     * These are static switches on WebRTC's decoder class, so they apply to the whole process
     * rather than to this instance.
     */
    public static void disableHWDecode() {
        MediaCodecVideoDecoder.disableVp8HwCodec();
        MediaCodecVideoDecoder.disableVp9HwCodec();
        MediaCodecVideoDecoder.disableH264HwCodec();
    }

    public static void disableHWEncode() {
        MediaCodecVideoEncoder.disableVp8HwCodec();
        MediaCodecVideoEncoder.disableVp9HwCodec();
        MediaCodecVideoEncoder.disableH264HwCodec();
    }

    public void configAppInfo(final String appId, final String appToken) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The fields change only when this task runs on the executor, so reads made right
                // after configAppInfo returns can still see the old values.
                RTVncEngine.this.appId = appId;
                RTVncEngine.this.appToken = appToken;
                // The extras argument is always an empty string here.
                nativeInitEngineWithAppInfo(appId, appToken, "");
            }
        });
    }

    public void configServerForPriCloud(final String addr, final int port) {
        // Assigned on the calling thread right away, while the native call below runs later on the
        // executor, so the field can show the new address before native code has it.
        strSvrAddr = addr;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                nativeConfigServerForPriCloud(addr, port);
            }
        });
    }

    public void dispose() {
        executor.requestStop();
    }

    public EglBase egl() {
        return eglBase;
    }

    public LooperExecutor executor() {
        return executor;
    }

    public Context getContext() {
        return context;
    }

    public MediaCodecVideoDecoder.DecoderProperties getHwDecoderProperties() {
        return MediaCodecVideoDecoder.HwDecoder();
    }

    public MediaCodecVideoEncoder.EncoderProperties getHwEncoderProperties() {
        return MediaCodecVideoEncoder.HwEncoder();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public void initEngine(final Context ctx) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                context = ctx;
                ContextUtils.initialize(ctx);
                // Hands native code the EGL context of the EglBase made in the constructor.
                nativeInitCtx(ctx, eglBase.getEglBaseContext());
            }
        });
    }

    /**
     * Only H.264 support is checked, not VP8 or VP9.
     */
    public boolean isHwDecoderSupported() {
        return MediaCodecVideoDecoder.isH264HwSupported();
    }

    public boolean isHwEncoderSupported() {
        return MediaCodecVideoEncoder.isH264HwSupported();
    }

    public void setLogLevel(final ARCommon.ARLogLevel logLevel) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                nativeSetLogLevel(logLevel.type);
            }
        });
    }

    private RTVncEngine() {
        executor = new LooperExecutor();
        eglBase = EglBase.create();
        // Started last, after eglBase exists, because posted tasks such as initEngine read
        // eglBase.
        executor.requestStart();
    }

    /**
     * Static natives bound from the libraries loaded in the static block.
     */
    public static native void nativeConfigServerForPriCloud(String strAddr, int port);
    public static native void nativeInitCtx(Context app, EglBase.Context eglContext);
    public static native void nativeInitEngineWithAppInfo(String appId, String appToken, String extras);
    public static native void nativeSetLogLevel(int level);
}
