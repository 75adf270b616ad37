// Stand-in for the RTVnc remote-desktop SDK session with its cloud service and remote PCs (host + server, not served).
// The PCs it knows come from remote_pcs.properties beside this file. Callbacks go to the main Looper, so they always
// arrive after the call that causes them has returned.
package org.ar.rtvnc_kit;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.ar.rtvnc_kit.avrender.MediaCodecDecoderRenderer;
import org.ar.rtvnc_kit.utils.ARCommon;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTVncKit {
    public static final int LOGIN_NO_ID = 101;
    public static final int CONNECT_WRONG_PASSWORD = 401;
    public static final int CONNECT_UNKNOWN_PC = 404;
    public static final int CONNECT_PC_OFFLINE = 810;
    public static final int DROP_RECONNECTING = 813;
    public static final long NET_STATUS_PERIOD_MS = 5000;
    public static final long RECONNECT_DELAY_MS = 2000;

    /** A remote PC: its screen, cursor, held mouse buttons ("left", "right") and held key codes. */
    public static class RemotePc {
        public final String account;
        public final String password;
        public final int width;
        public final int height;
        public final boolean cloudGame;
        public final boolean offline;
        public float cursorX;
        public float cursorY;
        public final Set<String> heldButtons = new LinkedHashSet<>();
        public final Set<Integer> heldKeys = new LinkedHashSet<>();

        RemotePc(String account, String[] fields) {
            this.account = account;
            password = fields[0].trim();
            width = Integer.parseInt(fields[1].trim());
            height = Integer.parseInt(fields[2].trim());
            String flag = fields.length > 3 ? fields[3].trim() : "";
            cloudGame = flag.equals("game");
            offline = flag.equals("offline");
        }
    }

    /** Gets each line as it is added to the log. */
    public interface LogListener {
        void onLogLine(String line);
    }

    private interface Callback {
        void deliver(RTVncEvent event);
    }

    public final Map<String, RemotePc> pcs = loadPcs();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private RTVncEvent event;
    private MediaCodecDecoderRenderer renderer;
    private long connectedAt;
    private int inputsSinceReport;
    private int inputsTotal;

    public int launchAppId;
    public int streamWidth, streamHeight, streamFps, streamKbps;
    public int mouseSpeed;
    /** The PC of the current session, null when there is none. */
    public RemotePc pc;

    private final Runnable netStatus = new Runnable() {
        @Override
        public void run() {
            if (pc == null) {
                return;
            }
            int fps = streamFps > 0 ? streamFps : 30;
            int kbpsDown = streamKbps > 0 ? streamKbps : 4096;
            // 32 bytes per input call, over the report period
            int kbpsUp = (int) (inputsSinceReport * 32 * 8 / NET_STATUS_PERIOD_MS);
            int rtt = 1000 / fps;
            int seconds = (int) ((System.currentTimeMillis() - connectedAt) / 1000);
            int uploadBytes = inputsTotal * 32;
            inputsSinceReport = 0;
            if (event != null) {
                event.onRTVncNetStatus(0, 0, kbpsDown, kbpsUp, rtt, seconds, uploadBytes);
            }
            main.postDelayed(this, NET_STATUS_PERIOD_MS);
        }
    };

    public void init(RTVncEvent event) {
        this.event = event;
    }

    // ---- host side: the session host and tests read and steer the service here ----

    /** Every call the app made on this kit, oldest first, e.g. "setMouseClicked CT_L_DOWN". */
    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void addLogListener(LogListener listener) {
        logListeners.add(listener);
    }

    /** The service drops the session with this code: 813 reconnects after a while, any other ends it. */
    public void dropConnection(final int code) {
        main.post(() -> {
            final RemotePc dropped = pc;
            if (dropped == null) {
                return;
            }
            if (code == DROP_RECONNECTING) {
                main.removeCallbacks(netStatus);
                fire(e -> e.onRTVncDisconnect(dropped.account, code));
                main.postDelayed(() -> {
                    if (pc == dropped) {
                        startSession();
                    }
                }, RECONNECT_DELAY_MS);
            } else {
                endSession();
                fire(e -> e.onRTVncDisconnect(dropped.account, code));
            }
        });
    }

    // ---- the SDK calls ----

    public void turnOn(String userId, String userName, String extras) {
        log("turnOn", userId, userName, extras);
        final int code = TextUtils.isEmpty(userId) ? LOGIN_NO_ID : 0;
        fire(e -> e.onRTVncLogin(code));
    }

    public void turnOff() {
        log("turnOff");
        fire(e -> e.onRTVncLogout(0));
    }

    public void setRTVMode(ARCommon.RVMode mode) {
        log("setRTVMode", mode);
    }

    public void setNvidiaLaunchAppId(int appId) {
        log("setNvidiaLaunchAppId", appId);
        launchAppId = appId;
    }

    public void restartNvidiaAppId(int appId) {
        log("restartNvidiaAppId", appId);
    }

    public void setRTVCustomParam(int width, int height, int fps, int kbps) {
        log("setRTVCustomParam", width, height, fps, kbps);
        streamWidth = width;
        streamHeight = height;
        streamFps = fps;
        streamKbps = kbps;
    }

    public void connect(final String account, String password) {
        log("connect", account, password);
        RemotePc target = pcs.get(account);
        final int code = target == null ? CONNECT_UNKNOWN_PC
                : !target.password.equals(password) ? CONNECT_WRONG_PASSWORD
                : target.offline ? CONNECT_PC_OFFLINE : 0;
        if (code != 0) {
            fire(e -> e.onRTVncConnect(account, code));
            return;
        }
        if (pc != null) {
            endSession();
        }
        pc = target;
        connectedAt = System.currentTimeMillis();
        startSession();
    }

    public void disconnect() {
        log("disconnect");
        final RemotePc ended = pc;
        if (ended == null) {
            return;
        }
        endSession();
        fire(e -> e.onRTVncDisconnect(ended.account, 0));
    }

    public void setRemoteAudioEnable(boolean enable) {
        log("setRemoteAudioEnable", enable);
    }

    public void setRemoteVidView(final String peerId, MediaCodecDecoderRenderer renderer) {
        log("setRemoteVidView", peerId);
        this.renderer = renderer;
        if (pc != null && pc.account.equals(peerId)) {
            fire(e -> e.onRTCOpenVideoRender(peerId));
        }
    }

    /** Moves the cursor to (x, y) given in a peerWidth x peerHeight frame. */
    public void setCursorPosition(int peerWidth, int peerHeight, float x, float y) {
        log("setCursorPosition", peerWidth, peerHeight, x, y);
        if (pc != null) {
            moveCursor(peerWidth > 0 ? x * pc.width / peerWidth : x, peerHeight > 0 ? y * pc.height / peerHeight : y);
        }
    }

    public void setNvidiaCursorShift(int dx, int dy) {
        log("setNvidiaCursorShift", dx, dy);
        if (pc != null) {
            moveCursor(pc.cursorX + dx, pc.cursorY + dy);
        }
    }

    public void setMouseClicked(ARCommon.ARClickType type) {
        log("setMouseClicked", type);
        if (pc == null) {
            return;
        }
        switch (type) {
            case CT_L_DOWN: pc.heldButtons.add("left"); break;
            case CT_L_UP: pc.heldButtons.remove("left"); break;
            case CT_R_DOWN: pc.heldButtons.add("right"); break;
            case CT_R_UP: pc.heldButtons.remove("right"); break;
            default: break;
        }
    }

    public void setKeyboardClicked(ARCommon.ARClickType type, int keyCode) {
        log("setKeyboardClicked", type, keyCode);
        if (pc == null) {
            return;
        }
        if (type == ARCommon.ARClickType.CT_KEY_DOWN) {
            pc.heldKeys.add(keyCode);
        } else if (type == ARCommon.ARClickType.CT_KEY_UP) {
            pc.heldKeys.remove(keyCode);
        }
    }

    public void setMouseSpeed(int speed) {
        log("setMouseSpeed", speed);
        mouseSpeed = speed;
    }

    // ---- the service ----

    private void startSession() {
        final RemotePc session = pc;
        final int width = streamWidth > 0 ? streamWidth : session.width;
        final int height = streamHeight > 0 ? streamHeight : session.height;
        fire(e -> e.onRTVncConnect(session.account, 0));
        fire(e -> e.onRTVncPeerScreen(0, width, height));
        if (session.cloudGame && launchAppId != 0) {
            fire(e -> e.onRTVncMouseSwitch("Nvidia"));
        }
        if (renderer != null) {
            fire(e -> e.onRTCOpenVideoRender(session.account));
        }
        main.postDelayed(netStatus, NET_STATUS_PERIOD_MS);
    }

    private void endSession() {
        main.removeCallbacks(netStatus);
        pc.heldButtons.clear();
        pc.heldKeys.clear();
        pc = null;
        renderer = null;
    }

    private void moveCursor(float x, float y) {
        pc.cursorX = Math.max(0, Math.min(pc.width - 1, x));
        pc.cursorY = Math.max(0, Math.min(pc.height - 1, y));
    }

    private void fire(final Callback callback) {
        main.post(() -> {
            if (event != null) {
                callback.deliver(event);
            }
        });
    }

    private void log(String call, Object... args) {
        StringBuilder line = new StringBuilder(call);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        log.add(line.toString());
        inputsSinceReport++;
        inputsTotal++;
        for (LogListener listener : logListeners) {
            listener.onLogLine(line.toString());
        }
    }

    private static Map<String, RemotePc> loadPcs() {
        Properties settings = new Properties();
        InputStream in = RTVncKit.class.getResourceAsStream("remote_pcs.properties");
        try {
            if (in == null) {
                in = new FileInputStream("stubs/org/ar/rtvnc_kit/remote_pcs.properties");
            }
            settings.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("remote_pcs.properties not found", e);
        }
        Map<String, RemotePc> pcs = new LinkedHashMap<>();
        for (String account : settings.stringPropertyNames()) {
            pcs.put(account, new RemotePc(account, settings.getProperty(account).split(",")));
        }
        return pcs;
    }
}
