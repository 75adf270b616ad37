/*
 * Holds process-wide state for a Flutter-hosted app: one remote-control session kit, a random
 * client id, a login flag and one downstream event listener. onCreate initialises the VNC engine,
 * creates the kit and registers an anonymous forwarder, which relays most engine callbacks to
 * whatever listener setEventListener last stored and keeps the login flag current. Then, only when
 * the running process's name equals the package name, it sets up preferences, upgrade checks,
 * crash reporting, deferred share setup and activity-lifecycle counting. requestAudioPermission
 * turns the kit on either directly or through PermissionResultCallback.
 */
package cn.dradador.pole_star;

import app.listeners.ActivityLifecycleLogger;
import app.listeners.UpgradeRedirectListener;
import app.listeners.UpgradeStateNoOpListener;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.client.core.util.DeviceInfo;
import app.client.core.util.PrefsManager;
import app.client.core.util.ShareHelper;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import c.n.a.c_2;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.app.FlutterApplication;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.ar.rtvnc_kit.RTVncEngine;
import org.ar.rtvnc_kit.RTVncEvent;
import org.ar.rtvnc_kit.RTVncKit;
import org.ar.rtvnc_kit.utils.ARCommon;

public final class PoleStarApplication extends FlutterApplication {
    public static final Companion Companion = new Companion();
    /**
     * Set by the constructor, so it refers to the most recently built instance;
     * Companion.getInstance builds a new one only while this is still null.
     */
    public static PoleStarApplication instance;
    public String buglyAppId = "";
    /**
     * The single downstream receiver; every relay checks it for null first, so events that arrive
     * before setEventListener runs, or after it is set to null, are dropped.
     */
    public RTVncEvent eventListener;
    /**
     * Eight-digit decimal id set in onCreate and passed as both the first and second argument to
     * turnOn.
     */
    public String clientId;
    public GameKeyDatabaseHelper dbHelper;
    public RTVncKit rtvncKit;
    /**
     * True only after a login callback with errCode 0; any logout or any failed login clears it.
     */
    public boolean loggedIn;
    /**
     * Bound to the kit in onCreate; each relaying override first runs the superclass handler where
     * it calls one, then passes the same arguments to eventListener.
     */
    public final RTVncEvent rtvncEventForwarder = new RTVncEvent() {
        @Override
        public void onRTVncTryConnect(String remoteUid, String userName) {
            // Only the superclass handler runs; this event, like onRTVncTryConnectEnd, is not
            // relayed to eventListener.
            super.onRTVncTryConnect(remoteUid, userName);
        }

        @Override
        public void onRTVncTryConnectEnd(String remoteUid) {
            super.onRTVncTryConnectEnd(remoteUid);
        }

        @Override
        public void onRTVncMouseStyle(ARCommon.ARCursorType cType) {
            // This enum overload is logged and relayed, while the int overload further down
            // reaches only the superclass.
            Log.d("sss", "onRTVncMouseStyle cType: " + cType);
            super.onRTVncMouseStyle(cType);
            if (eventListener != null) {
                eventListener.onRTVncMouseStyle(cType);
            }
        }

        @Override
        public void onRTVncLogout(int errCode) {
            // The flag is cleared before relaying, so a listener that reads isLoggedIn during this
            // callback already sees false.
            setLoggedIn(false);
            if (eventListener != null) {
                eventListener.onRTVncLogout(errCode);
            }
        }

        @Override
        public void onRTVncLogin(int errCode) {
            Log.d("sss", "onRTVncLogin nCode = " + errCode + " mEvent =" + eventListener);
            super.onRTVncLogin(errCode);
            // Any nonzero code counts as a failed login: errCode 0 sets true, errCode 1 or -1 sets
            // false, and the listener is told afterwards.
            setLoggedIn(errCode == 0);
            if (eventListener != null) {
                eventListener.onRTVncLogin(errCode);
            }
        }

        @Override
        public void onRTVncSendMsgStatus(int seq, int sState) {
            if (eventListener != null) {
                eventListener.onRTVncSendMsgStatus(seq, sState);
            }
        }

        @Override
        public void onRTVncSendFileStatus(int seq, int sState) {
            if (eventListener != null) {
                eventListener.onRTVncSendFileStatus(seq, sState);
            }
        }

        @Override
        public void onRTVncPeerScreenResize(int type, int w, int h) {
            super.onRTVncPeerScreenResize(type, w, h);
            if (eventListener != null) {
                eventListener.onRTVncPeerScreenResize(type, w, h);
            }
        }

        @Override
        public void onRTVncPeerScreen(int type, int w, int h) {
            if (eventListener != null) {
                eventListener.onRTVncPeerScreen(type, w, h);
            }
        }

        @Override
        public void onRTVncPeerConnect(String remoteUid, String userName) {
            if (eventListener != null) {
                eventListener.onRTVncPeerConnect(remoteUid, userName);
            }
        }

        @Override
        public void onRTVncNetStatus(int netState, int netDelay, int netLost, int netDevice, int w, int h, int fps) {
            if (eventListener != null) {
                eventListener.onRTVncNetStatus(netState, netDelay, netLost, netDevice, w, h, fps);
            }
        }

        @Override
        public void onRTVncMouseSwitch(String remoteUid) {
            super.onRTVncMouseSwitch(remoteUid);
            if (eventListener != null) {
                eventListener.onRTVncMouseSwitch(remoteUid);
            }
        }

        @Override
        public void onRTVncMouseStyle(int cType) {
            // Not relayed; listeners get mouse style changes only through the ARCursorType
            // overload.
            super.onRTVncMouseStyle(cType);
        }

        @Override
        public void onRTVncMouseSpeed(int nSpeed) {
            super.onRTVncMouseSpeed(nSpeed);
            if (eventListener != null) {
                eventListener.onRTVncMouseSpeed(nSpeed);
            }
        }

        @Override
        public void onRTVncMouseMove(int fx, int fy) {
            super.onRTVncMouseMove(fx, fy);
            if (eventListener != null) {
                eventListener.onRTVncMouseMove(fx, fy);
            }
        }

        @Override
        public void onRTVncGameStart() {
            super.onRTVncGameStart();
            if (eventListener != null) {
                eventListener.onRTVncGameStart();
            }
        }

        @Override
        public void onRTVncDisconnect(String remoteUid, int errCode) {
            if (eventListener != null) {
                eventListener.onRTVncDisconnect(remoteUid, errCode);
            }
        }

        @Override
        public void onRTVncConnect(String remoteUid, int errCode) {
            if (eventListener != null) {
                eventListener.onRTVncConnect(remoteUid, errCode);
            }
        }

        @Override
        public void onRTCOpenVideoRender(String strUid) {
            if (eventListener != null) {
                eventListener.onRTCOpenVideoRender(strUid);
            }
        }

        @Override
        public void onRTCOpenAudioTrack(String strUid) {
            if (eventListener != null) {
                eventListener.onRTCOpenAudioTrack(strUid);
            }
        }

        @Override
        public void onRTCCloseVideoRender(String strUid) {
            if (eventListener != null) {
                eventListener.onRTCCloseVideoRender(strUid);
            }
        }

        @Override
        public void onRTCCloseAudioTrack(String strUid) {
            if (eventListener != null) {
                eventListener.onRTCCloseAudioTrack(strUid);
            }
        }

        @Override
        public void onRTVncRecvMsg(String remoteUid, String msg) {
            if (eventListener != null) {
                eventListener.onRTVncRecvMsg(remoteUid, msg);
            }
        }

        @Override
        public void onRTVncRecvFile(String remoteUid, String fileName) {
            if (eventListener != null) {
                eventListener.onRTVncRecvFile(remoteUid, fileName);
            }
        }

        @Override
        public void onRTVncRecvCtrl(String remoteUid, String cID) {
            if (eventListener != null) {
                eventListener.onRTVncRecvCtrl(remoteUid, cID);
            }
        }
    };
    public ActivityLifecycleLogger lifecycleCallbacks;

    public final GameKeyDatabaseHelper getDbHelper() {
        return dbHelper;
    }

    public final RTVncKit getRtvncKit() {
        return rtvncKit;
    }

    public final String getClientId() {
        return clientId;
    }

    /**
     * Initialises analytics with encryption enabled, then gives ShareHelper one map holding five
     * named credentials; runs from the idle handler registered in onCreate.
     */
    public final void initUmengShare() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setEncryptEnabled(true);


        HashMap<String, String> map = new HashMap<String, String>();

        // APP微信开放平台申请到的有分享权限的id
        ShareHelper.INSTANCE.getWeixinIdName();
        map.put("weixin_id", "YOUR_WEIXIN_APP_ID");
        // APP微信开放平台申请到的有分享权限的secret
        ShareHelper.INSTANCE.getWeixinSecretName();
        map.put("weixin_secret", "YOUR_WEIXIN_APP_SECRET");
        // APP QQ互联开放平台申请到的有分享权限的id
        ShareHelper.INSTANCE.getQqIdName();
        map.put("qq_id", "YOUR_QQ_APP_ID");
        // QQ互联开放平台申请到的有分享权限的Key
        ShareHelper.INSTANCE.getQqKeyName();
        map.put("qq_key", "YOUR_QQ_APP_KEY");
        ShareHelper.INSTANCE.getUmengKeyName();
        map.put("ument_key", "YOUR_UMENG_APP_KEY");
        // The map is filled completely before this call, so ShareHelper receives all five entries
        // at once.
        ShareHelper.INSTANCE.init(this, map);

    }

    /**
     * Opens the helper over operation.db at schema version 4; onCreate does not call this, so
     * getDbHelper returns null until it has run.
     */
    public final void initDbHelper() {
        dbHelper = new GameKeyDatabaseHelper(this, "operation.db",
                null, 4);
    }

    /**
     * The Android framework constructs the application, so the static instance is available even
     * before onCreate runs.
     */
    public PoleStarApplication() {
        instance = this;
    }

    /**
     * For example, resume count 3 with pause count 2 gives true, while 2 and 2 gives false.
     */
    public final boolean isInForeground() {
        // True while more activities have been resumed than paused.
        return ActivityLifecycleLogger.resumeCount > ActivityLifecycleLogger.pauseCount;
    }

    public final boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * When the b_2 check returns false, a request for RECORD_AUDIO is built with
     * PermissionResultCallback action 0 passed to a and action 1 passed to b, then started; when
     * it returns true, the kit is turned on here directly.
     */
    public final void requestAudioPermission() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        if (!c.n.a.b_2.a.a(this, permissions)) {
            c_2 request = new c_2(c.n.a.b_2.a(this));
            new c.n.a.j.f_2(request.a).a(Manifest.permission.RECORD_AUDIO)
                    .a(new PermissionResultCallback(0, this)).b(new PermissionResultCallback(1, this))
                    .start();
        } else if (rtvncKit != null) {
            // Same call as the granted branch of PermissionResultCallback: clientId twice and an
            // empty third argument.
            rtvncKit.turnOn(clientId, clientId, "");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine must be initialised and configured before the kit is created and bound to the
        // forwarder below.
        RTVncEngine.Inst().initEngine(getApplicationContext());
        RTVncEngine.Inst().configAppInfo("YOUR_ANYRTC_APP_ID",
                "YOUR_ANYRTC_APP_TOKEN");
        // Pauses the main thread for 200 ms before the kit is created; an interrupt only prints
        // the stack trace and startup continues.
        try {
            Thread.sleep(200L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // nextInt(90000000) yields 0 to 89999999, so the id falls in 10000000 to 99999999 and
        // always has eight digits; for example 12345 gives 10012345. Each process start draws a
        // new id.
        clientId = String.valueOf(10000000 + new SecureRandom().nextInt(90000000));
        rtvncKit = new RTVncKit();
        // The forwarder is registered before any listener exists, so early engine events reach
        // only the superclass handlers.
        rtvncKit.init(rtvncEventForwarder);
        String packageName = this.getPackageName();
        // An empty package name skips both the process check and all main-process setup.
        if (!TextUtils.isEmpty(packageName)) {
            String processName = "";
            int myPid = Process.myPid();
            int mainProcess;
            Object systemService = this.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager activityManager = systemService instanceof ActivityManager ? (ActivityManager) systemService : null;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;
            // A missing ActivityManager, a null list or an empty list all leave the process
            // treated as not main.
            if (activityManager != null && (runningAppProcesses = activityManager.getRunningAppProcesses()) != null && runningAppProcesses
                    .size() > 0) {
                Iterator<ActivityManager.RunningAppProcessInfo> iterator = runningAppProcesses.iterator();
                while (iterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo process = iterator.next();
                    // If no entry matches this pid, processName stays empty and the comparison
                    // below yields 0.
                    if (process.pid == myPid) {
                        processName = process.processName;
                    }
                }
                // For example, a process named after the package compares equal, while a secondary
                // process such as package:push does not.
                mainProcess = packageName.equals(processName) ? 1 : 0;
            } else {
                mainProcess = 0;
            }

            // Only the main process initialises preferences, upgrades and sharing.
            if (mainProcess != 0) {

                // Preferences must be initialised before the three reads below; a missing key
                // reads as an empty string, so deviceId may be empty.
                PrefsManager.Companion.getInstance().init(this);
                String fingerPrintId = PrefsManager.Companion.getInstance().getString("finger_print_id", "");
                DeviceInfo.deviceId = PrefsManager.Companion.getInstance().getString("device_id", "");
                String imeiId = PrefsManager.Companion.getInstance().getString("imei_id", "");


                // All Beta fields are assigned before Bugly.init below, so the upgrade flags,
                // icons, storage folder and both listeners are in place when it starts.
                Beta.autoInit = true;
                Beta.autoCheckUpgrade = true;
                Beta.initDelay = 6000L;
                Beta.largeIconId = R.mipmap.ic_launcher;
                Beta.smallIconId = R.mipmap.ic_launcher;
                Beta.defaultBannerId = R.drawable.test_banner;
                Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                Beta.showInterruptedStrategy = true;
                Beta.canShowUpgradeActs.add(MainActivity.class);
                Beta.autoDownloadOnWifi = false;
                Beta.enableHotfix = false;

                Beta.upgradeListener = new UpgradeRedirectListener(this);
                Beta.upgradeStateListener = new UpgradeStateNoOpListener();
                buglyAppId = "YOUR_BUGLY_APP_ID";

                Bugly.init(this, buglyAppId, false);


                // Returning false removes the handler after its first run, so share setup happens
                // once, the first time the main looper goes idle after startup.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public final boolean queueIdle() {
                        initUmengShare();
                        return false;
                    }
                });
                // isInForeground reads the resume and pause counters kept by this logger, so in
                // other processes this callback never feeds them.
                lifecycleCallbacks = new ActivityLifecycleLogger();
                registerActivityLifecycleCallbacks(lifecycleCallbacks);
            }

        }
    }

    public final void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Replaces any earlier listener; passing null stops all relaying from the forwarder.
     */
    public final void setEventListener(RTVncEvent mEvent) {
        eventListener = mEvent;
    }

    /**
     * Delegates to Companion, which returns the stored instance or constructs one when none exists
     * yet.
     */
    public static PoleStarApplication getInstance() {
        return Companion.getInstance();
    }

    public static final class Companion {
        public final PoleStarApplication getInstance() {
            // An instance built here has not run onCreate, so its kit, clientId and listeners stay
            // null.
            if (instance == null) {
                instance = new PoleStarApplication();
            }

            return instance;
        }

        private Companion() {
        }
    }
}
