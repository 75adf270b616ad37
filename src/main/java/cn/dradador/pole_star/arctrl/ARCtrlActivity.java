/*
 * Runs a full-screen remote-desktop session. It connects an RTVncKit session using credentials
 * from the launching Intent and stream settings from saved preferences, draws the decoded video on
 * a SurfaceView, and turns touches, mouse motion and keys into remote cursor, click, wheel and
 * keyboard calls. SDK callbacks in vncEventListener either run their work on the UI thread or post
 * codes to uiHandler. uiHandler also drives the 30-second statistics report and the one-second
 * usage timer. EventBus carries statistics, exceptions and session events out, and brings retry,
 * usage and disconnect notices back in. The saved UserOperateInfo is restored in onCreate and
 * written back in onPause.
 */
package cn.dradador.pole_star.arctrl;

import app.remote.client.arctrl.ButtonClickHandler;
import app.remote.client.arctrl.DismissHandler;
import app.remote.client.arctrl.FloatMenuHost;
import app.remote.client.arctrl.GenericMotionHandler;
import app.remote.client.arctrl.HandleStateListener;
import app.remote.client.arctrl.RemoteControlHost;
import app.remote.touch.TouchHandler;
import app.remote.guide.OperateGuideView;
import app.remote.guide.SoftKeyboardLayout;
import app.remote.client.arctrl.view.dialog.ErrorDialog;
import app.eltevel.menu.BottomHintView;
import app.eltevel.menu.ControlMenuView;
import app.eltevel.menu.FloatCloseView;
import app.eltevel.menu.FloatInfoView;
import app.gamekey.view.KeyHandleView;
import app.gamekey.view.ToolKeyManager;
import app.remote.client.keymap.KeyCodeHolder;
import app.remote.client.model.MoveInfo;
import app.remote.client.model.NetStatsInfo;
import app.remote.client.model.event.MapEvent;
import app.remote.client.model.event.MessageEvent;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.view.MouseWheelView;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UploadExceptionDetailInfo;
import cn.dradador.pole_star.data.UserComputerUseInfo;
import cn.dradador.pole_star.data.UserOperateInfo;
import cn.dradador.pole_star.data.event.ReturnConnectComputerInfoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ar.rtvnc_kit.RTVncEvent;
import org.ar.rtvnc_kit.RTVncKit;
import org.ar.rtvnc_kit.avrender.GlPreferences;
import org.ar.rtvnc_kit.avrender.MediaCodecDecoderRenderer;
import org.ar.rtvnc_kit.avrender.MediaCodecHelper;
import org.ar.rtvnc_kit.avrender.PerfOverlayListener;
import org.ar.rtvnc_kit.avrender.PreferenceConfiguration;
import org.ar.rtvnc_kit.utils.ARCommon;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements SurfaceHolder.Callback so the video renderer is bound on the first surfaceChanged.
 * Implements PerfOverlayListener because the decoder renderer built in onCreate receives this
 * activity as its listener.
 */
public class ARCtrlActivity extends AppCompatActivity implements SurfaceHolder.Callback, PerfOverlayListener {
    /**
     * Real display size in pixels, including system bars, because it comes from getRealMetrics. It
     * is read once in onCreate and feeds superHpScreen, the floating views and the horizontal
     * margin used in onGenericMotionEvent.
     */
    public int screenWidth;
    public int screenHeight;
    public WindowManager windowManager;
    public GestureDetector gestureDetector;
    /**
     * Opened lazily on the first successful connect; the only key read or written through it is
     * first_open_arctrl.
     */
    public SharedPreferences arctrlPrefs;

    // UI Components
    public RelativeLayout rootLayout;
    /**
     * Spinner shown again on a network-drop disconnect and hidden once a connection succeeds.
     */
    public ProgressBar loadingBar;
    /**
     * Created and shown at the end of onCreate. Its message changes on a successful connect, and
     * it is dismissed and nulled when the first remote video render opens, or in onDestroy.
     */
    public ProgressDialog loadingDialog;
    /**
     * Built lazily by createFloatMenu. It sits in rootLayout only while menuShown is true, because
     * every show path adds it and every hide path removes it.
     */
    public ControlMenuView floatMenu;
    /**
     * Created once, on the first successful connect, and attached straight to the WindowManager
     * rather than the view tree. For that reason it is detached in onDetachedFromWindow and
     * swapped in and out as the menu panel shows or hides.
     */
    public FloatInfoView floatButton;
    public SoftKeyboardLayout softKeyboard;
    /**
     * Created once by UsageTickTask when less than five minutes of estimated time remain;
     * onDestroy removes it from the window.
     */
    public FloatCloseView timeWarning;
    /**
     * Hint bar that message 101 creates or removes depending on the latest network statistics.
     */
    public BottomHintView tipView;
    public SurfaceView surfaceView;
    public ErrorDialog errorDialog;

    // Remote control state
    public String userId;
    public String password;
    public String gameId;
    public String customerId;
    public Context context;
    /**
     * When true, onResume turns remote audio back on; onPause always turns it off.
     */
    public boolean remoteAudioEnabled = true;
    /**
     * Shared kit taken from the application in onCreate. showConnectError and event 1006
     * disconnect it and set this field to null.
     */
    public RTVncKit vncKit;
    /**
     * Surface size in pixels, refreshed by surfaceChanged and onGenericMotionEvent. It is the
     * divisor in every peer-to-surface ratio and the bound for the cursor offsets.
     */
    public int remoteWidth, remoteHeight;
    /**
     * True means touch mode, where a tap positions the remote cursor. False means mouse mode,
     * where finger movement drags a relative cursor. It is restored from operateInfo and changed
     * by the menu or the guide.
     */
    public boolean touchMode = false;
    /**
     * When true, key presses build on-screen tool key views instead of being forwarded to the
     * remote keyboard.
     */
    public boolean toolKeyMode;
    /**
     * Set by onRTVncMouseSwitch. From then on, touch and generic motion events go through
     * handleGenericTouch instead of the gesture detector plus handleTouch.
     */
    public boolean nvidiaMode = false;
    /**
     * Set on connect code 0 and cleared by every disconnect callback, the error dialog, exit and
     * logoff. onPause finishes the activity while it is true.
     */
    public boolean connected = false;
    /**
     * Non-null exactly while the one-second timer chain is scheduled. A hard disconnect and
     * onDestroy remove its callback before nulling it.
     */
    public UsageTickTask usageTask;
    /**
     * Milliseconds since startTime, recomputed on each tick. A menu built later receives the
     * current value.
     */
    public long elapsedMillis;
    /**
     * Wall-clock time of the latest successful connect; it is the base for the remaining-time
     * warning in UsageTickTask.
     */
    public long connectedAt;
    /**
     * Counts consecutive credential replies (event 100003) that came back without a password; a
     * reply with a password resets it to 0.
     */
    public int retryCount;

    // Preferences and config
    public SharedPreferences operatePrefs;
    /**
     * User settings: operate mode, last cursor offset, quality, fps and size. They are serialized
     * as JSON into operatePrefs under user_operateInfo in onPause and read back in onCreate.
     */
    public UserOperateInfo operateInfo;


    /**
     * Read in onCreate; handleGenericTouch consults its mouseNavButtons flag.
     */
    public PreferenceConfiguration prefConfig;
    public MediaCodecDecoderRenderer mediaRenderer;
    /**
     * Becomes true once the renderer is bound to the surface, so later surfaceChanged calls only
     * update the size and do not bind again.
     */
    public boolean remoteVideoOn = false;
    /**
     * Set in surfaceCreated. surfaceChanged and surfaceDestroyed throw IllegalStateException if it
     * is still false.
     */
    public boolean surfaceReady = false;
    /**
     * One TouchHandler per pointer index, for indexes 0 and 1. handleGenericTouch ignores action
     * indexes of 2 or more, and a third finger cancels both slots.
     */
    public final TouchHandler[] pointerSlots = new TouchHandler[2];
    /**
     * Overlay that draws the cursor marker. moveRemoteCursor uses draw mode 1, a quick touch-mode
     * tap uses mode 2 and drawRemoteMouse uses mode 3.
     */
    public CustomTouchView customTouchView;

    public MouseWheelView mouseWheelView;

    /**
     * Field initializers, including those written further down the class, run before this body.
     * The assignments here are therefore the starting values, and onCreate may then replace them
     * from saved settings.
     */
    public ARCtrlActivity() {
        toolKeyEntries = new ArrayList<ToolKeyEntry>();

        // Default quality mode; it is kept when the saved operateInfo holds no quality or holds 0.
        screenQualityMode = 2;

        // 远程音视频
        remoteAudioEnabled = true;
        // 操作
        operateInfo = new UserOperateInfo();
        // 异常上传信息
        exceptionParams = new HashMap<>();
        minVolume = 1;

        connected = false;

        superHpScreen = false;
    }

    /**
     * Peer screen size divided by surface size, recomputed before most uses. Multiplying a surface
     * coordinate by it gives a peer coordinate. Example: a 1920-wide peer over a 1280-wide surface
     * gives 1.5, so surface x 800 maps to peer x 1200.
     */
    public float percentX = 0;
    public float percentY = 0;

    // Peer information
    public int peerWidth, peerHeight;

    // Cursor movement
    public float mouseOffsetX = 0;
    public float mouseOffsetY = 0;
    /**
     * drawRemoteMouse draws only while this is false. moveRemoteCursor clears it after each
     * mouse-mode redraw.
     */
    public boolean cursorDrawn;
    /**
     * Selects which button onSingleTapConfirmed clicks.
     */
    public boolean leftClickMode = true;  // false = right click mode
    /**
     * Set by onScroll when a two-finger swipe sends a wheel step. While it is set, lifting the
     * second finger does not right-click. It is cleared on pointer-2 up and on ACTION_UP.
     */
    public boolean wheelScrolling;
    public boolean otgMode;
    /**
     * Set when a still hold presses the left button. While it is set, moveRemoteCursor moves the
     * cursor even in touch mode, so the hold turns into a drag. ACTION_UP clears it.
     */
    public boolean longPressed;

    // Remote cursor position
    public float remoteMouseX = 200, remoteMouseY = 200;

    // Touch tracking
    public long touchDownTime = 0;
    public float lastTouchX = 0, lastTouchY = 0;
    public float moveSumX = 0, moveSumY = 0;
    public boolean longPressTriggered = false;

    // Tool keys
    public ToolKeyManager toolKeyManager;
    /**
     * Entries for the tool key views created while toolKeyMode is on; new entries are appended and
     * nothing in this class removes them.
     */
    public List<ToolKeyEntry> toolKeyEntries;

    // Movement tracking
    public long downTime = 0;
    public int longPressTimeout = 315;
    /**
     * Set when the second finger lands. A right click is sent only if it is still set when that
     * finger lifts; a third finger clears it.
     */
    public boolean secondPointerDown = false;
    /**
     * Set when a third finger lands. On ACTION_UP or ACTION_CANCEL it opens the soft input view,
     * if softKeyboard is null.
     */
    public boolean dragging = false;
    public boolean menuKeyPending = false;
    /**
     * Counts consecutive statistics reports in the range that message 101 treats as removing the
     * hint bar.
     */
    public int errorCount = 0;
    public MoveInfo moveInfo;


    // Statistics --- EventBus
    public NetStatsInfo netStats;
    /**
     * Latest map built by message 2006; uploadException also attaches it to every exception
     * report.
     */
    public HashMap<String, Object> statsParams = new HashMap<>();
    public int screenQualityMode;
    /**
     * One map reused by uploadException; each call overwrites its three keys and posts the same
     * instance.
     */
    public HashMap<String, Object> exceptionParams;
    public int minVolume;

    /**
     * Base of elapsedMillis. It is set when the usage timer starts and replaced by a nonzero start
     * time from event 1005.
     */
    public long startTime;

    // RTC event listener for vnckit callbacks
    public RTVncEvent vncEventListener = new RTVncEvent() {

        @Override
        public void onRTCCloseVideoRender(String strPeerUId) {
            logDebug("onRTCCloseVideoRender strPeerUId: " + strPeerUId);
        }

        @Override
        public void onRTCOpenAudioTrack(String strPeerUId) {
            logDebug("onRTCOpenAudioTrack strPeerUId: " + strPeerUId);
        }

        @Override
        public void onRTCOpenVideoRender(String strPeerUId) {
            logDebug("onRTCOpenVideoRender strPeerUId: " + strPeerUId);
            // The first opened render hides the connecting dialog. dismissLoadingOf nulls the
            // dialog, so later calls do nothing.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingOf(ARCtrlActivity.this);
                }
            });
        }

        @Override
        public void onRTVncConnect(String strPeerUId, final int nCode) {
            logDebug("onRTVncConnect strPeerUId: " + strPeerUId + ", nCode: " + nCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (nCode == 0) {
                        ARCtrlActivity.showToastOf(ARCtrlActivity.this, "连接成功");
                        // connectedAt is refreshed on every successful connect, including
                        // reconnects, so the remaining-time warning counts from the latest one.
                        connectedAt = System.currentTimeMillis();

                        connected = true;
                        // Any pending 2006 message is removed before a new one is sent, so only
                        // one 30-second statistics chain runs even after repeated connects.
                        if (uiHandler.hasMessages(2006)) {
                            uiHandler.removeMessages(2006);
                        }
                        uiHandler.sendEmptyMessage(2006);
                        // floatButton doubles as a first-connect marker: creating the button,
                        // posting event 2002 and checking the guide flag happen once per activity.
                        if (floatButton == null) {
                            EventBus.getDefault().post(new MessageEvent(2002, true));
                            floatButton = new FloatInfoView(context, screenWidth, screenHeight);
                            floatButton.attachToWindow(windowManager);
                            floatButton.setFloatMenuButtonListener(new FloatMenuHost(ARCtrlActivity.this));
                            boolean first;

                            if (arctrlPrefs == null)
                                arctrlPrefs = getSharedPreferences("arctrl", Context.MODE_PRIVATE);
                            
                            // The flag defaults to true and is written false with a synchronous
                            // commit before the guide shows. The guide therefore appears only on
                            // the first connect that still finds the flag true.
                            first = arctrlPrefs.getBoolean("first_open_arctrl", true);
                            Log.d("sss", "isFirstStepUp isFirstOpen = " + first);
                            if (first) {
                                SharedPreferences.Editor editor = arctrlPrefs.edit();
                                editor.putBoolean("first_open_arctrl", false);
                                editor.commit();
                                //false表示已经打开过
                            }
                            if (first) {
                                showGuideOf(ARCtrlActivity.this, true);
                            }
                        }
                        // The usage timer starts only once per activity, so later reconnects keep
                        // counting from the same startTime.
                        if (usageTask == null) {
                            // 计时开始
                            usageTask = new UsageTickTask();
                            startTime = System.currentTimeMillis();
                            uiHandler.postDelayed(usageTask, 1000);
                        }
                        // 隐藏加载进度条
                        if (loadingBar != null) {
                            loadingBar.setVisibility(View.GONE);
                        }
                        if (loadingDialog != null) {
                            loadingDialog.setMessage("正在加载画面...");
                        }
                        // If the app went to the background while connecting, checkLogin posts
                        // 2007 and closes the screen immediately.
                        checkLogin();

                    } else if (nCode == 810) {
                        // Code 810 does not fail. Message 1002 is scheduled for 2 s later and
                        // posts event 2014, the same event a successful login posts.
                        uiHandler.sendEmptyMessageDelayed(1002, 2000);
                    } else {
                        // 其他错误码，显示错误信息并结束
                        uploadException(100001, JSON.toJSONString(new UploadExceptionDetailInfo(nCode)), statsParams);
                        // Any other nonzero code uploads exception 100001 with the current
                        // statsParams, shows the code in a toast and closes the screen.
                        showToast("连接失败！错误码：" + nCode);
                        finish();
                    }
                }
            });
        }

        @Override
        public void onRTVncDisconnect(String strPeerUId, final int nCode) {
            logDebug("onRTVncDisconnect strPeerUId: " + strPeerUId + ", nCode: " + nCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // connected is cleared for every code, so onPause no longer finishes the
                    // activity after a disconnect.
                    connected = false;
                    if (nCode == 0) {
                        // 正常断开，不做处理
                    } else if (nCode == 813) {
                        // Code 813 keeps the kit, the statistics chain and the usage timer. It
                        // only shows a toast and the loading bar.
                        Toast.makeText(context, "网络异常，正在重连", Toast.LENGTH_SHORT).show();
                        setLoadingVisible(true);
                    } else {
                        // Any other nonzero code shows the error dialog, which also disconnects
                        // and drops vncKit, then stops both the 2006 chain and the usage timer.
                        showConnectError(nCode, "");
                        uiHandler.removeMessages(2006);
                        if (usageTask != null) {
                            uiHandler.removeCallbacks(usageTask);
                            usageTask = null;
                        }
                    }
                }
            });
        }

        @Override
        public void onRTVncLogout(int nCode) {
            logDebug("onRTVncLogout nCode: " + nCode);
        }

        @Override
        public void onRTVncLogin(final int nCode) {
            logDebug("onRTVncLogin nCode: " + nCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a successful login posts 2014; other codes are just logged.
                    if (nCode == 0) {
                        EventBus.getDefault().post(new MessageEvent(2014, true));
                    }
                }
            });
        }

        @Override
        public void onRTVncNetStatus(final int nLatency, final int nJitter, final int nFrameRate, final int nPackLostRate, final int nBitRate,
                                     int nDecodeTime, int nRenderTime) {
            // The message carries the shared netStats object, not a copy, so message 101 reads
            // whatever values it holds when it is handled.
            if (netStats == null)
                netStats = new NetStatsInfo();
            netStats.frameRate = nFrameRate;
            netStats.bitrate = nBitRate;
            netStats.latency = nLatency;
            netStats.jitter = nJitter;
            netStats.packetLoss = nPackLostRate;
            netStats.decodeTime = nDecodeTime;
            netStats.renderTime = nRenderTime;
            Message message = new Message();
            message.what = 101;
            message.obj = netStats;
            uiHandler.sendMessage(message);
        }

        @Override
        public void onRTVncRecvMsg(String strPeerUId, String strMsg) {
            logDebug("onRTVncRecvMsg strPeerUId: " + strPeerUId + ", strMsg: " + strMsg);
        }

        @Override
        public void onRTVncSendMsgStatus(int nMsgId, int nStauts) {
            logDebug("onRTVncSendMsgStatus nMsgId: " + nMsgId + ", nStauts: " + nStauts);
        }

        @Override
        public void onRTVncRecvFile(String strPeerUId, String strFilePath) {
            logDebug("onRTVncRecvCtrl strPeerUId: " + strPeerUId + ", strFilePath: " + strFilePath);
        }

        @Override
        public void onRTVncSendFileStatus(int nFileId, int nPresent) {
            logDebug("onRTVncSendFileStatus nFileId: " + nFileId + ", nPresent: " + nPresent);
        }

        @Override
        public void onRTVncRecvCtrl(String strPeerUId, String strCmd) {
            logDebug("onRTVncRecvCtrl strPeerUId: " + strPeerUId + ", strCmd: " + strCmd);
        }

        @Override
        public void onRTVncMouseSpeed(int nSpeed) {
            logDebug("onRTVncMouseSpeed nSpeed: " + nSpeed);
            // The speed travels through message 1004 so that toolKeyManager is updated on the main
            // thread.
            Message msg = new Message();
            msg.what = 1004;
            msg.arg1 = nSpeed;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onRTVncPeerScreen(int nType, int scrnW, int scrnH) {
            // The ratios use the current remoteWidth and remoteHeight; most users recompute them
            // anyway before converting a coordinate.
            peerWidth = scrnW;
            peerHeight = scrnH;
            percentX = (float) peerWidth / remoteWidth;
            percentY = (float) peerHeight / remoteHeight;
            logDebug("onRTVncPeerScreen nType: " + nType + ", scrnW: " + scrnW + ", scrnH: " + scrnH + ", percent_x:" + percentX + ", percent_y:" + percentY);
        }

        @Override
        public void onRTVncMouseMove(int x, int y) {
            logDebug("onRTVncMouseMove x: " + x + ", y: " + y);

        }

        @Override
        public void onRTVncMouseStyle(ARCommon.ARCursorType cType) {
            logDebug("onRTVncMouseStyle cType: " + cType);
        }

        @Override
        public void onRTVncMouseSwitch(String strCompany) {
            logDebug("onRTVncMouseSwitch strCompany: " + strCompany);
            // The name comparison ignores case. A match queues a one-time marker draw (message
            // 100014) and switches input routing through nvidiaMode.
            if (!TextUtils.isEmpty(strCompany) && strCompany.equalsIgnoreCase("Nvidia")) {
                uiHandler.sendEmptyMessage(100014);
                nvidiaMode = true;
            }
        }

        @Override
        public void onRTVncPeerConnect(String strPeerUId, String strPeerInfo) {
            logDebug("onRTVncPeerConnect strPeerUId: " + strPeerUId);
        }

        @Override
        public void onRTVncReLogining() {
            logDebug("onRTVncReLogining");
        }

        @Override
        public void onRTVncGameStart() {
            logDebug("onRTVncGameStart onRTVncGameStart: ");
        }

        @Override
        public void onRTVncPeerScreenResize(int nType, int scrnW, int scrnH) {
            peerWidth = scrnW;
            peerHeight = scrnH;

            // New ratios for the resized peer screen. The stored offset is scaled by them and sent
            // as the new cursor position, so the cursor keeps its relative place.
            float after_x = (float) peerWidth / remoteWidth;
            float after_y = (float) peerHeight / remoteHeight;

            vncKit.setCursorPosition(peerWidth,peerHeight,(int)(mouseOffsetX * after_x),(int)(mouseOffsetY * after_y));
            logDebug("onRTVncPeerScreenResize nType: " + nType + ", scrnW: " + scrnW + ", scrnH: " + scrnH);
        }
    };
    /**
     * Bound to the main looper, so every message below runs on the UI thread; the SDK callbacks
     * and handleTouch post here for that reason. Codes: 1001 comes from the back key, 1004 carries
     * mouse speed, 101 carries statistics, 2006 is the periodic report, 100012 carries queued
     * moves, 100014 draws the marker, and 1002 or 1003 request a re-login.
     */
    @SuppressLint("HandlerLeak")

    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1001:  // 返回键处理
                    // Sent 60 ms after BACK. It only opens the menu and never closes it. A set
                    // menuKeyPending flag swallows one such press and is then cleared.
                    if (!menuKeyPending) {
                        if (floatMenu == null) {
                            createFloatMenu();
                        }
                        if (!menuShown) {
                            toggleFloatMenu();
                        }
                    }
                    menuKeyPending = false;
                    break;
                case 1004:
                    int speed = msg.arg1;
                    if (toolKeyManager != null) {
                        toolKeyManager.setSpeedProgress(speed);
                    }
                    break;
                case 101:
                    // Update network stats view
                    NetStatsInfo stats = (NetStatsInfo) msg.obj;
                    // Frame rate and bitrate are shown on the floating button whenever it exists.
                    if (floatButton != null) {
                        floatButton.updateValues(stats.frameRate, stats.bitrate);
                    }
                    // Warning display logic based on stats
                    if (stats.packetLoss < 20 && stats.bitrate < 200) {
                        errorCount++;
                        if (errorCount >= 3 && tipView != null) {
                            tipView.parentLayout.removeView(tipView);
                            tipView = null;
                            errorCount = 0;
                        }
                    } else {
                        if (tipView == null) {
                            tipView = new BottomHintView(context, rootLayout);
                        }
                        errorCount = 0;
                    }
                    break;
                case 2006:
                    // Before the first statistics report arrives, an empty NetStatsInfo supplies
                    // the map.
                    if (netStats == null) {
                        netStats = new NetStatsInfo();
                    }
                    statsParams = netStats.toMap();
                    // Add screen quality mode and operation mode
                    statsParams.put("screenQualityMode", screenQualityMode);
                    // operateMode is reported as 2 for touch mode and 1 for mouse mode.
                    statsParams.put("operateMode", touchMode ? 2 : 1);
                    EventBus.getDefault().post(new MessageEvent(2006, new MapEvent(statsParams)));
                    // The handler reschedules itself every 30 s until a hard disconnect or
                    // onDestroy removes message 2006.
                    uiHandler.sendEmptyMessageDelayed(2006, 30 * 1000);
                    break;
                case 100012:
                    // Each 100012 message carries the MoveInfo captured by handleTouch ACTION_MOVE
                    // 50 ms earlier.
                    MoveInfo mouseResult = (MoveInfo) msg.obj;
                    moveRemoteCursor(mouseResult.distanceX, mouseResult.distanceY);
                    break;
                case 100014:
                    drawMouseOf(ARCtrlActivity.this);
                    break;
                case 1002:
                case 1003:
                    EventBus.getDefault().post(new MessageEvent(2014, true));
                    break;
                default:
                    break;
            }
        }
    };

    public boolean menuShown;
    public OperateGuideView guideView;
    public Map<Integer, Integer> keyCodeMap;
    public boolean multiTouchEnabled = true;
    public long threeFingerTime = 0;
    public int estimateRemainderTime;
    public int consumeFee;
    public int feeRemainder;

    public boolean superHpScreen;

    /**
     * touchListener feeds every surface touch to this listener when nvidiaMode is off, before
     * handleTouch sees the same event.
     */
    public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.d("onScroll", "双击 mRTVncKit = " + vncKit);
            // Example: with a 1280x720 surface and a 1920x1080 peer, a double tap at (640, 360)
            // becomes (960, 540). Values beyond the peer size are capped to it.
            percentX = (float) peerWidth / remoteWidth;
            percentY = (float) peerHeight / remoteHeight;
            float realX = e.getX() * percentX;
            float realY = e.getY() * percentY;
            if (realX > peerWidth) {
                realX = peerWidth;
            }
            if (realY > peerHeight) {
                realY = peerHeight;
            }
            // In touch mode the cursor first jumps to the tapped point. In mouse mode the double
            // click lands wherever the cursor already is.
            if (touchMode) {
                if (vncKit != null)
                    vncKit.setCursorPosition(peerWidth, peerHeight, realX, realY);
            }
            if (vncKit != null)
                vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_DB_CLICK);

            return super.onDoubleTap(e);
        }
        /**
         * 单击
         *
         * @param e
         * @return
         */

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            long duration = System.currentTimeMillis() - downTime;
            Log.d("onScroll", "单击 isOTGMode = " + otgMode + " downTime = " + duration);
            // With otgMode set, taps no longer than longPressTimeout since downTime are ignored
            // here.
            if (otgMode && duration <= longPressTimeout) {
                return super.onSingleTapConfirmed(e);
            }
            percentX = (float) peerWidth / remoteWidth;
            percentY = (float) peerHeight / remoteHeight;
            float realX = e.getX() * percentX;
            float realY = e.getY() * percentY;
            if (realX > peerWidth) {
                realX = peerWidth;
            }
            if (realY > peerHeight) {
                realY = peerHeight;
            }
            // Touch mode moves the cursor to the tap before clicking; mouse mode clicks at the
            // current cursor.
            if (touchMode) {
                vncKit.setCursorPosition(peerWidth, peerHeight, realX, realY);
            }
            // The down and up events are sent back to back, producing one click of the button
            // chosen by leftClickMode.
            if (leftClickMode) {
                vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_DOWN);
                vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
            } else {
                vncKit.setMouseClicked(ARCommon.ARClickType.CT_R_DOWN);
                vncKit.setMouseClicked(ARCommon.ARClickType.CT_R_UP);
            }
            if (touchMode) {
            }
            return super.onSingleTapConfirmed(e);
        }

        /**
         * 触摸并移动
         *
         * @param e1
         * @param e2
         * @param distanceX
         * @param distanceY
         * @return
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only mouse mode without otgMode scrolls. With exactly two pointers, a step of more
            // than 5 px sends one wheel event per callback. distanceY is positive when the fingers
            // move up, which sends CT_WHEEL_DOWN.
            if (otgMode && !touchMode) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            } else if (!otgMode && !touchMode) {
                if (e2.getPointerCount() == 2) {
                    if (distanceY > 5) {

                        // This flag makes the following second-finger lift in handleTouch skip its
                        // right click, so a two-finger swipe does not end with a click.
                        wheelScrolling = true;
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_WHEEL_DOWN);
                    } else if (distanceY < -5) {
                        wheelScrolling = true;
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_WHEEL_UP);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 手指压在屏幕上
         *
         * @param e
         */
        @Override
        public void onShowPress(MotionEvent e) {
            super.onShowPress(e);
            logDebug("onShowPress");
        }


    };
    /**
     * Always returns true so the surface keeps receiving the whole gesture; nvidiaMode picks which
     * input path handles it.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 处理触摸事件
            if (nvidiaMode)
                handleGenericTouch(event);
            else {
                // The detector runs first, so tap and scroll callbacks for an event come before
                // handleTouch updates its own state for that same event.
                gestureDetector.onTouchEvent(event);
                handleTouch(event);
            }
            return true;
        }

    };

    public static void toggleMenuOf(ARCtrlActivity activity) { activity.toggleFloatMenu(); }

    /**
     * Flips menuShown and adds or removes the menu to match. Showing relies on floatMenu having no
     * parent, since ViewGroup.addView rejects a child that already has one. resetMenu runs before
     * the removal.
     */
    public final void toggleFloatMenu() {
        if (floatMenu == null) {
            createFloatMenu();
        }
        menuShown = !menuShown;
        if (menuShown) {
            rootLayout.addView(floatMenu);
            floatMenu.showMenu();
        } else {
            floatMenu.resetMenu();
            rootLayout.removeView(floatMenu);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Creates the gesture detector before the touch listener can fire. requestWindowFeature must
     * come before setContentView. The kit and listener are in place before connectRemote, and the
     * surface callback is registered after the views are found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(this, gestureListener);
        // Window flags
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_arctrl);
        // Initialize EventBus
        EventBus.getDefault().register(this);
        b.s.v.enterFullScreen(this);
        context = this;
        operatePrefs = getSharedPreferences("operateInfo", Context.MODE_PRIVATE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Get screen metrics
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        logDebug("Screen mScreenWidth: " + screenWidth + ", mScreenHeight: " + screenHeight);
        // superHpScreen is true when the shorter side is at least 1080 px. For example, 2400x1080
        // in landscape gives true and 1600x720 gives false. The flag is passed to each menu that
        // gets built.
        if (screenWidth > screenHeight) {
            if (screenHeight >= 1080) {
                superHpScreen = true;
            } else {
                superHpScreen = false;
            }
        } else {
            if (screenWidth >= 1080) {
                superHpScreen = true;
            } else {
                superHpScreen = false;
            }
        }
        // Wait a bit
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Get RTVncKit instance
        vncKit = PoleStarApplication.Companion.getInstance().getRtvncKit();
        // 重置回调监听器
        PoleStarApplication.Companion.getInstance().setEventListener(vncEventListener);
        // Get connection parameters from intent
        Bundle bundle = getIntent().getExtras();
        // The launching Intent must carry extras; a null bundle would throw here. gameId may be
        // empty, but connectRemote parses a non-empty one as an int.
        userId = bundle.getString("userid");
        password = bundle.getString("password");
        gameId = bundle.getString("gameId");
        customerId = bundle.getString("customerId");

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // A saved JSON string replaces the whole operateInfo, restoring mode, cursor offset and
        // quality before connectRemote reads them.
        if (operatePrefs != null) {
            String userOperateInfoStr = operatePrefs.getString("user_operateInfo", "");
            logDebug(" restoreUserOperateInfo userOperateInfoStr = " + userOperateInfoStr);
            if (!TextUtils.isEmpty(userOperateInfoStr)) {
                UserOperateInfo storedInfo = JSON.parseObject(userOperateInfoStr, UserOperateInfo.class);
                if (storedInfo != null) {
                    operateInfo = storedInfo;
                    touchMode = operateInfo.getTouchMode(); // 是否是触摸模式,如果是true，则是触摸模式，否则是鼠标模式
                    mouseOffsetX = operateInfo.getMouseLastX();
                    mouseOffsetY = operateInfo.getMouseLastY();
                    screenQualityMode = operateInfo.getScreenQuality(); //画面质量
                }
            }
        }
        // A saved quality of 0 falls back to 2 for the menu and statistics. Separately,
        // connectRemote turns a 0 in operateInfo into 1.
        if (screenQualityMode == 0) {
            screenQualityMode = 2;
        }

        // 连接远程端
        connectRemote();
        // Initialize UI components
        rootLayout = findViewById(R.id.relativeLayout_all);
        surfaceView = findViewById(R.id.layout_surface);
        surfaceView.setOnTouchListener(touchListener);
        surfaceView.setOnGenericMotionListener(new GenericMotionHandler(this));


        // Initial sizes taken from the surface; surfaceChanged replaces them with the size the
        // surface actually gets.
        remoteWidth = surfaceView.getMeasuredWidth();
        remoteHeight = surfaceView.getMeasuredHeight();

        percentX = (float) peerWidth / remoteWidth;
        percentY = (float) peerHeight / remoteHeight;
        logDebug("initView mRemoteWidth: " + remoteWidth + ", mRemoteHeight: " + remoteHeight);

        // Initialize key code mapping
        if (KeyCodeHolder.instance == null) {
            KeyCodeHolder.instance = new KeyCodeHolder();
        }
        keyCodeMap = KeyCodeHolder.instance.keyCodeMap;
        // Initialize custom touch view
        customTouchView = findViewById(R.id.custom_touch_view);
        mouseWheelView = findViewById(R.id.mouse_wheel_view);
        Log.d("sss", " mCustomTouchView = " + customTouchView + " mMouseWheelView = " + mouseWheelView);
        loadingBar = findViewById(R.id.loadingbar);

        // Configure SurfaceView holder
        surfaceView.getHolder().addCallback(this);

        // Configure media renderer
        prefConfig = PreferenceConfiguration.readPreferences(this);
        GlPreferences glPrefs = GlPreferences.readPreferences(this);
        MediaCodecHelper.initialize(this, glPrefs.glRenderer);
        boolean supportsHdr = getIntent().getBooleanExtra("HDR", false);


        // 图像解码
        mediaRenderer = new MediaCodecDecoderRenderer( this, prefConfig, null, 0, true, supportsHdr, glPrefs.glRenderer, this);

        // Initialize touch slots
        for (int i = 0; i < pointerSlots.length; i++) {
            // Each slot receives the kit, its pointer index, a 1920x1080 target size and the
            // surface it reads from.
            pointerSlots[i] = new TouchHandler(vncKit, i, 1920, 1080, surfaceView);
        }

        mouseWheelView.setProgressChangeListener(new RemoteControlHost(this));

        ImageButton backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new ButtonClickHandler(this));

        // Initialize tool key manager
        toolKeyManager = new ToolKeyManager(this, rootLayout, vncKit, customerId);
        toolKeyManager.setKeyLockListener(new HandleStateListener(this));

        // The dialog cannot be cancelled by the back key or an outside touch. It goes away only
        // when the video opens or the activity is destroyed.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setTitle("提示");
            loadingDialog.setMessage("正在连接...");
            loadingDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        Log.d("ARCtrlActivity", "onDestroy mRTVncKit = " + vncKit);
        // 断开连接
        if (vncKit != null)
            vncKit.disconnect();
        // 清理悬浮窗
        if (floatMenu != null) {
            if (menuShown)
                rootLayout.removeView(floatMenu);
        }
        // 清理所有的定时器
        if (usageTask != null) {
            uiHandler.removeCallbacks(usageTask);
            usageTask = null;
        }
        uiHandler.removeMessages(2006);

        if (guideView != null) {
            guideView = null;
        }
        // 清理加载框
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (toolKeyManager != null) {
            toolKeyManager.unregisterEventBus();
        }
        if (floatMenu != null) {
            floatMenu.release();
            floatMenu = null;
        }

        if (timeWarning != null)
            timeWarning.removeFromWindow();
        mediaRenderer.prepareForStop();
    }

    /**
     * If isInForeground() is false, event 2007 is posted and the activity finishes.
     */
    public final void checkLogin() {
        // Called after each successful connect, so a session that completed while the app was in
        // the background is ended at once.
        if (!PoleStarApplication.Companion.getInstance().isInForeground()) {
            EventBus.getDefault().post(new MessageEvent(2007, true));
            finish();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // floatButton lives in the WindowManager, not the view tree, so it has to be detached
        // separately when this window goes away.
        super.onDetachedFromWindow();
        if (floatButton != null)
            floatButton.detachFromWindow(windowManager);
    }



    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        logDebug("onGenericMotionEvent: " + event.getAction());
        if (nvidiaMode) {
            return handleGenericTouch(event) || super.onGenericMotionEvent(event);
        }
        remoteWidth = surfaceView.getMeasuredWidth();
        remoteHeight = surfaceView.getMeasuredHeight();
        int marginLeft = (screenWidth - remoteWidth) / 2;
        float tempX = event.getX() - marginLeft;
        float tempY = event.getY();

        float percent_x = (float) peerWidth / remoteWidth;
        float percent_y = (float) peerHeight / remoteHeight;
        logDebug("缩放比例：percent_x = " + percent_x + ", percent_y = " + percent_y);
        float showX = tempX * percent_x;
        float showY = tempY * percent_y;
        if (showX > peerWidth) {
            showX = peerWidth;
        }
        if (showY > peerHeight) {
            showY = peerHeight;
        }
        switch (event.getAction()) {
            // Only hover move sends a cursor position; the other three only log.
            case MotionEvent.ACTION_HOVER_MOVE:
                //鼠标移动事件
                logDebug("实时位置：x = " + event.getX() + ", y = " + event.getY());
                logDebug("缩放比例后实时位置：actX = " + showX + ", actY = " + showY);
                vncKit.setCursorPosition(peerWidth, peerHeight, showX, showY);

                break;
            case MotionEvent.ACTION_SCROLL:
                //滚动
                logDebug("ACTION_SCROLL 实时位置：x = " + event.getX() + ", y = " + event.getY());
                logDebug("ACTION_SCROLL 缩放比例后实时位置：actX = " + showX + ", actY = " + showY);

                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
                logDebug("ACTION_BUTTON_PRESS 实时位置：x = " + event.getX() + ", y = " + event.getY());
                logDebug("ACTION_BUTTON_PRESS 缩放比例后实时位置：actX = " + showX + ", actY = " + showY);
                break;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                logDebug("ACTION_BUTTON_RELEASE 实时位置：x = " + event.getX() + ", y = " + event.getY());
                logDebug("ACTION_BUTTON_RELEASE 缩放比例后实时位置：actX = " + showX + ", actY = " + showY);
                break;
            default:
                break;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        logDebug("dispatchgetKeyCode1: " + event.getKeyCode() + "action = " + event.getAction());
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!toolKeyMode) {
                if (keyCodeMap.get(event.getKeyCode()) != null) {
                    vncKit.setKeyboardClicked(ARCommon.ARClickType.CT_KEY_DOWN, keyCodeMap.get(event.getKeyCode()));
                }
            } else if (event.getDisplayLabel() != 0) {
                ToolKeyEntry entity = new ToolKeyEntry();
                entity.setToolType(2);
                entity.setKeyCode(event.getKeyCode());
                entity.setKeyTitle("" + event.getDisplayLabel());
                KeyHandleView toolKeyView = new KeyHandleView(ARCtrlActivity.this, "" + event.getDisplayLabel(), entity, screenWidth, screenHeight);
                rootLayout.addView(toolKeyView);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolKeyView.getLayoutParams();
                params.leftMargin = 250;
                params.topMargin = 250;
                toolKeyView.setLayoutParams(params);
                toolKeyEntries.add(entity);
            }
            logDebug("dispatchKeyEvent start...");
            logDebug("dispatchgetKeyCode2: " + event.getKeyCode());
            logDebug("dispatchgetDisplayLabel: " + event.getDisplayLabel());
            logDebug("dispatchgetUnicodeChar: " + event.getUnicodeChar());
            logDebug("dispatchgetString: " + KeyEvent.keyCodeToString(event.getKeyCode()));
            logDebug("dispatchKeyEvent end...");
            logDebug("");
            logDebug("");
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            }
        } else {
            // Key-ups in toolKeyMode are not forwarded, matching key-downs, which are not
            // forwarded there either.
            if (!toolKeyMode) {
                if (keyCodeMap.get(event.getKeyCode()) != null)
                    vncKit.setKeyboardClicked(ARCommon.ARClickType.CT_KEY_UP, keyCodeMap.get(event.getKeyCode()));
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        logDebug("onKeyDown keyCode = " + keyCode + " minVolume = " + minVolume);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            uiHandler.sendEmptyMessageDelayed(1001, 60);
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The menu's listener: each call the menu makes is joined to the handler that does its job.
     */
    public abstract class MenuCallback implements ControlMenuView.MenuChangedListener {
        public ARCtrlActivity activity = ARCtrlActivity.this;

        public abstract void onMenuTypeChanged(int type);
        public abstract void onRepairMenu(int type);
        public abstract void onExitRequested(int radio, boolean isTimer);
        public abstract void onMenuHidden();
        public abstract void onGuideRequested();
        public abstract void onMenuVisibilityChanged(boolean visible);

        /**
         * Each of these forwards one listener call to an abstract method below, with a non-obvious
         * pairing: onKeyTypeSelected lands in onExitRequested and onMenuExit in onGuideRequested.
         * onRepairMenu is reached separately through ARCtrlActivityTarget.
         */
        public void onOperateModeChanged(int mode) { onMenuTypeChanged(mode); }
        public void onKeyTypeSelected(int keyType, boolean isTimer) { onExitRequested(keyType, isTimer); }
        public void onMenuBack() { onMenuHidden(); }
        public void onMenuExit() { onGuideRequested(); }
        public void onPanelVisibilityChanged(boolean visible) { onMenuVisibilityChanged(visible); }
    }

    /**
     * Target of the menu's cloud-game bar: restart the game (repair mode) and the soft keyboard.
     */
    public class ARCtrlActivityTarget implements ControlMenuView.ArCtrlTarget {
        /**
         * The cast works only after createFloatMenu has installed a MenuCallback as the menu's
         * listener.
         */
        public void onModeSelected(int mode) { ((MenuCallback) floatMenu.menuChangedListener).onRepairMenu(mode); }
        public void showSoftInput() { toolKeyManager.showSoftInputView(); }
    }

    /**
     * The menu receives the kit, the current elapsedMillis, the tool key manager and gameId. It is
     * then synced to the current quality, saved settings and operate mode before the target and
     * listener are attached.
     */
    public final void createFloatMenu() {
        floatMenu = new ControlMenuView(context, vncKit, rootLayout, elapsedMillis, toolKeyManager, superHpScreen, gameId);
        floatMenu.checkRadioForType(screenQualityMode);
        floatMenu.updateOperateInfo(operateInfo);
        floatMenu.setOperateModeEnabled(touchMode);
        floatMenu.target = new ARCtrlActivityTarget();
        floatMenu.setOnMenuChangedListener(new MenuCallback() {
            @Override
            public void onMenuTypeChanged(int type) {


                //切换触控和点击模式
                touchMode = type == 1;
                operateInfo.setTouchMode(touchMode);
                if (type == 1) {
                    showToast("触摸模式");
                } else {
                    showToast("鼠标模式");
                }

            }

            @Override
            public void onRepairMenu(int type) {
                Log.d("sss", "repairMenu selectMode = " + type);
                // Only type 2 restarts the game; gameId must parse as an int or Integer.parseInt
                // throws.
                if (type == 2) {
                    if (vncKit != null) {
                        Log.d("sss", "repairMenu RESTART_GAME_MODE");
                        vncKit.restartNvidiaAppId(Integer.parseInt(gameId));
                    }
                }
            }

            @Override
            public void onExitRequested(int radio, boolean isTimer) {
                // The timer path keeps the activity, hiding the menu and posting 2004.
                // The other path posts 2007 and finishes.
                if (isTimer) {
                    if (floatMenu != null) {
                        onMenuHidden();
                        HashMap<String, Object> params = new HashMap<>();
                        // The selected radio value travels as status inside the 2004 event.
                        params.put("status", radio);
                        EventBus.getDefault().post(new MessageEvent(2004, params));
                    }
                } else {
                    EventBus.getDefault().post(new MessageEvent(2007, true));
                    connected = false;
                    finish();
                }
            }

            @Override
            public void onMenuHidden() {
                // menuShown is cleared before removal so that a later toggleFloatMenu adds the
                // menu again instead of removing it.
                menuShown = false;
                if (floatMenu != null) {
                    floatMenu.resetMenu();
                    rootLayout.removeView(floatMenu);
                }
            }

            @Override
            public void onGuideRequested() {
                Log.d("sss", "useGuide");
                showGuideOf(ARCtrlActivity.this, false);
            }

            @Override
            public void onMenuVisibilityChanged(boolean visible) {
                // The floating button is shown while the menu panel is hidden and removed from the
                // window while the panel is visible.
                if (!visible) {
                    floatButton.attachToWindow(windowManager);
                } else {
                    floatButton.detachFromWindow(windowManager);
                }
            }
        });
    }

    public void moveRemoteCursor(float distanceX, float distanceY) {
        // The cursor moves when otgMode or mouse mode is on, or when a touch-mode hold has pressed
        // the button. A plain touch-mode swipe does not move it.
        if (otgMode || !touchMode || longPressed) {
            percentX = (float) peerWidth / remoteWidth;
            percentY = (float) peerHeight / remoteHeight;
            // distance is previous minus current finger position, so moving the finger right 10 px
            // gives distanceX -10. Example: offset -100, distance -10 and ratio 2 give actX 220.
            // The unclamped sum is sent; only the stored offset is clamped below.
            float actX = -(mouseOffsetX + distanceX) * percentX;
            float actY = -(mouseOffsetY + distanceY) * percentY;
            logDebug(" calculateRemoteMouseCoordinate actX = " + actX + " actY = " + actY + " mPeerWidth = " + peerWidth + "  mPeerHeight = " + peerHeight);

            if (actX > peerWidth) {
                actX = peerWidth;
            }
            if (actY > peerHeight) {
                actY = peerHeight;
            }
            if (vncKit != null)
                vncKit.setCursorPosition(peerWidth, peerHeight, actX, actY);
            Log.d("onScroll", "calculateRemoteMouseCoordinate" + " endX=" + mouseOffsetX + "====endY=" + mouseOffsetY + "===actX=" + actX + "==actY=" + actY + "==distanceX=" + distanceX + "===distanceY=" + distanceY);
            mouseOffsetX = mouseOffsetX + distanceX;
            mouseOffsetY = mouseOffsetY + distanceY;
            logDebug(" calculateMouseCoordinates endX = " + mouseOffsetX + " endY = " + mouseOffsetY + " distanceX = " + distanceX + " distanceY = " + distanceY);

            // Offsets are kept within the surface: [-remoteWidth, 0] horizontally and
            // [-remoteHeight, 0] vertically. remoteMouse is then their positive mirror.
            if (mouseOffsetX > 0) {
                mouseOffsetX = 0;
            } else if (mouseOffsetX < -remoteWidth) {
                mouseOffsetX = -remoteWidth;
            }
            if (mouseOffsetY > 0) {
                mouseOffsetY = 0;
            } else if (mouseOffsetY < -remoteHeight) {
                mouseOffsetY = -remoteHeight;
            }
            remoteMouseX = -mouseOffsetX;
            remoteMouseY = -mouseOffsetY;

            Log.d("onScroll", "calculateMouseCoordinates" + "endX=" + mouseOffsetX + "====endY=" + mouseOffsetY + "==distanceX=" + distanceX + "===distanceY=" + distanceY);

        }
        // Only mouse mode without otgMode draws the red marker and saves the offset into
        // operateInfo. Touch-mode drags update the offset without storing it there.
        if (!otgMode && !touchMode) {
            logDebug("drawMouuse event remoteMouseX= " + remoteMouseX + " remoteMouseY = " + remoteMouseY + " mCustomTouchView = " + customTouchView);
            customTouchView.setColor(Color.RED);
            customTouchView.setPoint(remoteMouseX, remoteMouseY);
            customTouchView.setDrawMode(1);
            customTouchView.redraw();
            cursorDrawn = false;
            operateInfo.setMouseLastX(mouseOffsetX);
            operateInfo.setMouseLastY(mouseOffsetY);
        }
    }

    public final void drawRemoteMouse() {
        logDebug("drawMouuse event remoteMouseX= " + remoteMouseX + " remoteMouseY = " + remoteMouseY + " mCustomTouchView = " + customTouchView);

        // Draws mode 3 in transparent colour once at the current marker point; moveRemoteCursor
        // clears cursorDrawn, which allows the next call.
        if (!cursorDrawn) {
            customTouchView.setColor(Color.TRANSPARENT);
            customTouchView.setPoint(remoteMouseX, remoteMouseY);
            customTouchView.setDrawMode(3);
            customTouchView.redraw();
            cursorDrawn = true;
        }

    }

    /**
     * Tracks one surface gesture at a time. Down records the start and closes an open menu, move
     * queues relative cursor moves and detects a still hold, extra fingers set the right-click and
     * keyboard flags, and up releases the left button and clears the gesture state.
     */
    public final void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                wheelScrolling = false;
                longPressed = false;
                if (dragging && softKeyboard == null)
                    toolKeyManager.showSoftInputView();

                // Pending 100012 moves are dropped on release, so the cursor stops where the
                // finger lifted.
                if (uiHandler != null)
                    uiHandler.removeMessages(100012);
                secondPointerDown = false;
                dragging = false;

                // CT_L_UP is sent on every release in both modes; it releases a hold-press and is
                // otherwise a bare button-up.
                if (touchMode) {
                    if (vncKit != null) {
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
                    }
                    long clickDuration = System.currentTimeMillis() - touchDownTime;
                    // In touch mode, a release within 100 ms of the down moves the stored offset
                    // to the tapped point, negated, so later drags start from there, and redraws
                    // the marker in mode 2.
                    if (clickDuration < 100) {
                        logDebug("drawCircle event = " + event.getAction() + " mCustomTouchView = " + customTouchView + "event.getX() = " + event.getX());

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                customTouchView.setColor(Color.RED);
                                customTouchView.setPoint(event.getX(), event.getY());
                                break;
                            case MotionEvent.ACTION_UP:
                                customTouchView.setPoint(event.getX(), event.getY());
                                break;
                            default:
                                break;
                        }
                        mouseOffsetX = -event.getX();
                        mouseOffsetY = -event.getY();

                        customTouchView.setDrawMode(2);
                        customTouchView.redraw();

                    }
                } else {
                    if (vncKit != null) {
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
                    }
                }
                longPressTriggered = false;

                otgMode = false;
                menuShown = false;
                longPressed = false;
                break;

            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
                lastTouchX = x;
                lastTouchY = y;
                moveSumX = 0;
                moveSumY = 0;

                // A touch down to the right of the menu's width closes the menu: it is reset and
                // removed, and menuShown is cleared.
                if (floatMenu != null && event.getX() > floatMenu.getWidth()) {
                    menuShown = false;
                    floatMenu.resetMenu();
                    rootLayout.removeView(floatMenu);
                }
                break;
            // The POINTER_2 and POINTER_3 constants compare against getAction(), which includes
            // the pointer index, so they match fingers at index 1 and 2 exactly.
            case MotionEvent.ACTION_POINTER_2_DOWN:
                //第二根手指按下
                secondPointerDown = true;
                break;
            case MotionEvent.ACTION_POINTER_2_UP:
                //第二根手指抬起
                if (vncKit != null && secondPointerDown) {
                    if (!wheelScrolling) {
                        logDebug("mouseRightClick");
                        // A two-finger tap right-clicks at the lifting finger's position, scaled
                        // to the peer and capped. Touch mode moves the cursor there first.
                        percentX = (float) peerWidth / remoteWidth;
                        percentY = (float) peerHeight / remoteHeight;
                        float realX = event.getX(event.getActionIndex()) * percentX;
                        float realY = event.getY(event.getActionIndex()) * percentY;
                        if (realX > peerWidth) {
                            realX = peerWidth;
                        }
                        if (realY > peerHeight) {
                            realY = peerHeight;
                        }
                        if (touchMode) {
                            vncKit.setCursorPosition(peerWidth, peerHeight, realX, realY);
                        }
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_R_DOWN);
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_R_UP);
                    }
                    secondPointerDown = false;
                    //第二个手指抬起表示远程桌面上的鼠标右键点击事件
                }
                wheelScrolling = false;
                break;
            case MotionEvent.ACTION_POINTER_3_DOWN:
                // A third finger cancels the pending right click and marks dragging, which opens
                // the soft input view when the gesture ends.
                secondPointerDown = false;
                dragging = true;
                break;
            case MotionEvent.ACTION_POINTER_3_UP:
                secondPointerDown = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves left or up. In nvidiaMode nothing is queued,
                // because handleGenericTouch's pointer slots move the cursor.
                float disX = lastTouchX - x;
                float disY = lastTouchY - y;
                if (!nvidiaMode) {
                    moveInfo = new MoveInfo();
                    moveInfo.distanceX = disX;
                    moveInfo.distanceY = disY;
                    Message msg = new Message();
                    msg.obj = moveInfo;
                    msg.what = 100012;
                    // Every queued 100012 message carries its own MoveInfo, so moves arriving
                    // within the 50 ms delay each apply their own distances. ACTION_UP and
                    // ACTION_CANCEL drop all pending 100012 messages.
                    uiHandler.sendMessageDelayed(msg, 50);
                }

                // Movement is summed as absolute values, so a back-and-forth wiggle still counts
                // toward the 12 px limit.
                moveSumX = moveSumX + Math.abs(disX);
                moveSumY = moveSumY + Math.abs(disY);
                // Check for long press (hold)
                if (!(Math.abs(moveSumX) >= 12 || Math.abs(moveSumY) >= 12)) {
                    long holdTime = System.currentTimeMillis() - touchDownTime;
                    if (holdTime > 500 && holdTime < 2000 && vncKit != null && !longPressTriggered) {
                        longPressTriggered = true;
                        longPressed = true;
                        vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_DOWN);
                    }
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the gesture like up but sends no button-up.
                if (dragging && softKeyboard == null)
                    toolKeyManager.showSoftInputView();
                if (uiHandler != null)
                    uiHandler.removeMessages(100012);
                secondPointerDown = false;
                dragging = false;
                otgMode = false;
                break;
            default:
                break;
        }
    }

    public int lastMouseX = Integer.MIN_VALUE;
    public int lastMouseY = Integer.MIN_VALUE;
    public int lastButtonState = 0;

    /**
     * Every event first goes through handleTouch. Touch input is then split per pointer into
     * pointerSlots, and mouse input updates the button state and position. Returns true when the
     * event was taken, false for disabled multi-touch, non-pointer sources, unknown actions or
     * pointer indexes without a slot.
     */
    public final boolean handleGenericTouch(MotionEvent event) {
        //总是调用这个方法
        handleTouch(event);
        if (!multiTouchEnabled) {
            return false;
        }

        // Only pointer-class sources, plus relative mouse, continue past this check.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == 0 &&
                event.getSource() != InputDevice.SOURCE_MOUSE_RELATIVE) {
            return false;
        }

        // Anything that is not a mouse source and whose first tool is not a mouse is handled as
        // finger touch through the slots.
        if (event.getSource() != InputDevice.SOURCE_MOUSE &&
                event.getSource() != InputDevice.SOURCE_MOUSE_RELATIVE
                && (event.getPointerCount() < 1 || event.getToolType(0) != MotionEvent.TOOL_TYPE_MOUSE)) {
            int actionIndex = event.getActionIndex();
            int eventX = (int) event.getX(actionIndex);
            int eventY = (int) event.getY(actionIndex);

            // A third finger going down cancels all touches
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN &&
                    event.getPointerCount() == 3) {
                // threeFingerTime marks the cancel, so that ups arriving within 300 ms with a
                // single pointer left are swallowed instead of clicking.
                threeFingerTime = SystemClock.uptimeMillis();
                for (TouchHandler pt : pointerSlots) {
                    pt.cancelled = true;
                    pt.endTouch();

                    if (pt.buttonHeld) {
                        pt.vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
                    }
                }

                return true;
            }

            // Pointer slot for this action index
            TouchHandler pc = pointerSlots.length > actionIndex ?
                    pointerSlots[actionIndex] : null;
            if (pc == null) {
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    pc.touchDown(eventX, eventY);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (event.getPointerCount() == 1) {
                        // Uses the uptime clock to match threeFingerTime; the tap timing below
                        // uses wall-clock time against pc.touchDownTime.
                        if (SystemClock.uptimeMillis() - threeFingerTime < 300) {
                            // Coming right after the three-finger tap
                            return true;
                        }
                    }

                    if (pc.cancelled) {
                        // Nothing to do
                    } else {
                        pc.endTouch();

                        if (pc.buttonHeld) {
                            pc.vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
                        } else {
                            // Detect a tap to left click
                            long timeDelta = System.currentTimeMillis() - pc.touchDownTime;
                            // A tap within the handler's tap distance and at most 250 ms long
                            // sends left down, waits 100 ms on the calling thread, then sends left
                            // up.
                            if (pc.isWithinTapDistance(pc.touchX, pc.touchY) && timeDelta <= 250) {
                                pc.vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_DOWN);

                                // Wait a bit before sending the button up event
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException ignored) {

                                }

                                pc.vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
                            }
                        }
                    }

                    // When pointer 0 lifts while another finger stays, slot 0 restarts at pointer
                    // 1's position so the movement continues from that finger.
                    if (actionIndex == 0 && event.getPointerCount() > 1 && !pc.cancelled) {
                        pc.touchDown((int) event.getX(1), (int) event.getY(1));
                    }

                    break;

                case MotionEvent.ACTION_MOVE:
                    // Process historical events too
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        for (TouchHandler pt : pointerSlots) {
                            if (pt.pointerIndex < event.getPointerCount()) {
                                pt.touchMove((int) event.getHistoricalX(pt.pointerIndex, i),
                                        (int) event.getHistoricalY(pt.pointerIndex, i));
                            }
                        }
                    }

                    for (TouchHandler pt : pointerSlots) {
                        if (pt.pointerIndex < event.getPointerCount()) {
                            pt.touchMove((int) event.getX(pt.pointerIndex),
                                    (int) event.getY(pt.pointerIndex));
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Cancel ends both slots and releases the left button on any slot that held
                    // it.
                    for (TouchHandler pt : pointerSlots) {
                        pt.cancelled = true;
                        pt.endTouch();

                        if (pt.buttonHeld) {
                            pt.vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_UP);
                        }
                    }
                    break;

                default:
                    // Unknown event
                    return false;
            }

            return true;
        }

        // Bits that differ from the previous event's button state.
        int changedButtons = event.getButtonState() ^ lastButtonState;

        if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
            event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        } else if (event.getActionMasked() == MotionEvent.ACTION_HOVER_ENTER
                || event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT) {
            return true;
        }
        if ((changedButtons & MotionEvent.BUTTON_PRIMARY) != 0) {
            event.getButtonState();
        }
        if ((changedButtons & MotionEvent.BUTTON_SECONDARY) != 0) {
            event.getButtonState();
        }
        if ((changedButtons & MotionEvent.BUTTON_TERTIARY) != 0) {
            event.getButtonState();
        }
        if (prefConfig.mouseNavButtons) {
            if ((changedButtons & MotionEvent.BUTTON_BACK) != 0) {
                event.getButtonState();
            }
            if ((changedButtons & MotionEvent.BUTTON_FORWARD) != 0) {
                event.getButtonState();
            }
        }

        // From Android O on, only the absolute position is recorded. Before O, the change since
        // the last event is sent as a relative shift.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lastMouseX = (int) event.getX();
            lastMouseY = (int) event.getY();
        } else {
            int mouseX = (int) event.getX();
            int mouseY = (int) event.getY();

            // Send the movement since the last event as a relative shift
            if (lastMouseX != Integer.MIN_VALUE && lastMouseY != Integer.MIN_VALUE
                    && (lastMouseX != mouseX || lastMouseY != mouseY)) {
                int deltaX = mouseX - lastMouseX;
                int deltaY = mouseY - lastMouseY;
                deltaX = (int) Math.round(1920 / (double) surfaceView.getWidth() * deltaX);
                deltaY = (int) Math.round(1080 / (double) surfaceView.getHeight() * deltaY);
                vncKit.setNvidiaCursorShift(deltaX, deltaY);
            }

            lastMouseX = mouseX;
            lastMouseY = mouseY;
        }

        lastButtonState = event.getButtonState();
        return true;
    }

    /**
     * Runs on the main thread. It handles session notices from the rest of the app: 1011 and 1006
     * end the session with a dialog, 100003 retries or reconnects with fresh credentials, 1005
     * updates usage figures, and 100013 reports the result of logging off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusEvent(MessageEvent messageEvent) {
        switch (messageEvent.code) {
            case 1011: {
                logDebug("MSG_ERROR_DISCONNECT ");
                if (messageEvent.data != null) {
                    // The payload is converted through JSON, so any object whose fields match
                    // UserComputerUseInfo works. The dialog text combines the consumed amount with
                    // the exception description.
                    UserComputerUseInfo info = JSON.parseObject(JSON.toJSONString(messageEvent.data), UserComputerUseInfo.class);
                    if (info != null) {
                        showConnectError(200004, "您本次消费" + info.getConsumeFeeAmount() + "星星\n" +
                                info.getExceptionDesc());
                    }
                }
            }
            break;
            case 100003:
                if (messageEvent.data != null) {
                    ReturnConnectComputerInfoEvent returnConnectComputerInfo = JSON.parseObject(JSON.toJSONString(messageEvent.data), ReturnConnectComputerInfoEvent.class);
                    // A reply with no password counts as a failure. Failures 1 to 3 schedule
                    // message 1002 after 2 s and increment retryCount; the fourth, with retryCount
                    // at 3, hides the spinner and shows error 100004.
                    if (returnConnectComputerInfo == null || TextUtils.isEmpty(returnConnectComputerInfo.getComputerPwd())) {
                        if (retryCount > 2) {
                            setLoadingVisible(false);
                            showConnectError(100004, "");
                        } else {
                            uiHandler.sendEmptyMessageDelayed(1002, 2000);
                            retryCount += 1;
                        }
                    } else {
                        // A reply with a password replaces the credentials, resets the count and
                        // reconnects at once.
                        retryCount = 0;
                        password = returnConnectComputerInfo.getComputerPwd();
                        userId = returnConnectComputerInfo.getComputerAcct();
                        connectRemote();
                        return;
                    }
                } else if (retryCount > 2) {
                    setLoadingVisible(false);
                    showConnectError(100004, "");
                } else {
                    uiHandler.sendEmptyMessageDelayed(1002, 2000);
                    retryCount += 1;
                }
                break;

            case 1006:
                // The dialog is reused and re-shown; its dismiss handler is attached after show.
                // The kit is disconnected and dropped, so later calls must find vncKit null.
                if (errorDialog == null) {
                    errorDialog = new ErrorDialog(context, R.style.PopDialogStyle);
                }
                if (errorDialog.isShowing()) {
                    errorDialog.dismiss();
                }
                errorDialog.show();
                errorDialog.setDismissListener(new DismissHandler(ARCtrlActivity.this));

                if (vncKit != null) {
                    vncKit.disconnect();
                    vncKit = null;
                }
                connected = false;
                break;

            case 1005:
                // 用户使用信息更新
                logDebug("MSG_USE_INFO ");
                UserComputerUseInfo userComputerUseInfo = JSON.parseObject(
                        JSON.toJSONString(messageEvent.data),
                        UserComputerUseInfo.class
                );
                if (userComputerUseInfo != null) {
                    // A zero start time keeps the local startTime; otherwise the timer measures
                    // from the start time received in the event.
                    if (userComputerUseInfo.getTimeStart() != 0)
                        startTime = userComputerUseInfo.getTimeStart();
                    consumeFee = userComputerUseInfo.getConsumeFeeAmount();
                    feeRemainder = userComputerUseInfo.getFeeRemainder();
                    // Minutes of estimated remaining time; UsageTickTask uses it for the
                    // five-minute warning.
                    estimateRemainderTime = userComputerUseInfo.getEstimateRemainderTime();
                    Log.d("sss", "estimateRemainderTime = " + userComputerUseInfo.getEstimateRemainderTime());
                }
                break;

            case 100013:
                if (messageEvent.data != null) {
                    // True ends the session and the screen; false keeps it and shows a failure
                    // toast.
                    if ((Boolean) messageEvent.data) {
                        connected = false;
                        finish();
                    } else {
                        Toast.makeText(context, "下机失败！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public static void showGuideOf(ARCtrlActivity activity, boolean first) { activity.showGuide(first); }

    /**
     * Only one guide exists at a time, and a second call while one is shown does nothing. Showing
     * it hides the menu. When the user picks a mode, the mode is stored only if needConfirm is
     * true, and the guide is removed either way.
     */
    public final void showGuide(boolean first) {
        if (guideView != null) {
            return;
        }
        guideView = new OperateGuideView(this, first);
        rootLayout.addView(guideView); menuShown = false;
        if (floatMenu != null) {
            floatMenu.resetMenu();
            rootLayout.removeView(floatMenu);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        guideView.setLayoutParams(layoutParams);
        guideView.setOperateGuideModeSelectListener(new OperateGuideView.ModeSelectListener() {
            @Override
            public void onModeSelected(int mode, boolean needConfirm) {
                if (needConfirm) {
                    // Mode 1 means touch mode, as in the menu's onMenuTypeChanged.
                    touchMode = mode == 1;
                    operateInfo.setTouchMode(touchMode);
                }
                rootLayout.removeView(guideView);
                guideView = null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (vncKit != null) {
            vncKit.setRemoteAudioEnable(false);
        }
        if (operatePrefs != null) {
            SharedPreferences.Editor userDetailsEditor = operatePrefs.edit();
            String userOperateInfoStr = JSON.toJSONString(operateInfo);
            userDetailsEditor.putString("user_operateInfo", userOperateInfoStr);
            userDetailsEditor.commit(); //提交
        }
        if (connected) {
            EventBus.getDefault().post(new MessageEvent(2007, true));
            finish();
        }
    }

    @Override
    public void onResume() {
        // Re-applies full screen each time the screen returns. Audio comes back only if the kit
        // still exists and remoteAudioEnabled is set.
        super.onResume();
        b.s.v.enterFullScreen(this);
        logDebug(" onResume ");
        if (vncKit != null && remoteAudioEnabled) {
            vncKit.setRemoteAudioEnable(true);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int surfaceFormat, int width, int height) {
        if (surfaceReady) {
            logDebug("surfaceChanged width: " + width + ", height: " + height);
            remoteWidth = width;
            remoteHeight = height;
            if (!remoteVideoOn) {
                mediaRenderer.setRenderTarget(holder);
                vncKit.setRemoteVidView(userId, mediaRenderer);
                remoteVideoOn = !remoteVideoOn;
            } else logDebug("surfaceChanged isRemoteVideoOn: " + remoteVideoOn);
        } else {
            throw new IllegalStateException("Surface changed before creation!");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // surfaceReady is never reset, so a recreated surface after destruction does not rebind
        // the renderer because remoteVideoOn stays true.
        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (!surfaceReady) {
            throw new IllegalStateException("Surface destroyed before creation!");
        }
    }

    @Override
    public void onPerfUpdate(String text) {

    }



    /**
     * Ticks once per second on uiHandler. Each tick updates the menu timer and fees, checks the
     * remaining time and reschedules itself through the usageTask field, which stops the chain
     * once the field is nulled and its callback removed.
     */
    public class UsageTickTask implements Runnable {
        @Override
        public void run() {
            elapsedMillis = System.currentTimeMillis() - startTime;
            if (floatMenu != null) {
                floatMenu.updateTimer(elapsedMillis, consumeFee, feeRemainder);
            }
            // Show the warning when less than five minutes remain
            if (estimateRemainderTime > 5) {
                // estimateRemainderTime is in minutes and counted from connectedAt. Example: with
                // 30 minutes and connectedAt T, at T+26 min the remainder is 4 minutes, so the
                // warning is added to the window. Because timeWarning is then non-null, it is
                // added only once.
                long remainingMillis = connectedAt + estimateRemainderTime * 60 * 1000 - System.currentTimeMillis();
                if (remainingMillis > 0 && remainingMillis < 1000 * 60 * 5) {
                    if (timeWarning == null) {
                        timeWarning = new FloatCloseView(
                                context,
                                screenWidth,
                                screenHeight
                        );
                        timeWarning.windowManager = windowManager;
                        if (!timeWarning.attached) {
                            windowManager.addView(timeWarning, timeWarning.layoutParams);
                            timeWarning.attached = true;
                        }
                    }
                }
            }
            uiHandler.postDelayed(usageTask, 1000);
        }
    }

    public static void showToastOf(ARCtrlActivity activity, String text) { activity.showToast(text); }

    /**
     * Nulls the field after dismissing, so repeated render callbacks and onDestroy do not dismiss
     * it again.
     */
    public static void dismissLoadingOf(ARCtrlActivity activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }

    public static void drawMouseOf(ARCtrlActivity activity) { activity.drawRemoteMouse(); }

    /**
     * Logs every debug line at error level under one fixed tag.
     */
    public void logDebug(String debugStr) { Log.e("ARCtrl", "---------------->" + debugStr); }

    /**
     * Sets custom mode and, for a non-empty gameId, the app to launch. The frame rate is 60 when
     * the saved fps setting is 2 and 30 otherwise. Size 2 picks 1920x1080 and anything else
     * 1280x720. Quality 1, 2, 3 and 5 use bitrates 2048, 6144, 8192 and 4096 and then connect.
     * Quality 4 connects without custom parameters. A null operateInfo or another quality value
     * makes no connect call.
     */
    public final void connectRemote() {
        vncKit.setRTVMode(ARCommon.RVMode.RM_Custom);
        Log.d("sss", "dealCloudGameConnectRTC connect gameId = " + gameId);
        if (!TextUtils.isEmpty(gameId)) {
            Log.d("sss", "dealCloudGameConnectRTC connect cloudgame ");
            vncKit.setNvidiaLaunchAppId(Integer.parseInt(gameId));
        }
        int screenFps = 30;
        if (operateInfo != null) {
            if (operateInfo.getScreenFps() == 2) screenFps = 60;
            int screenSize = 1;
            if (operateInfo.getScreenSize() == 2) screenSize = 2;
            // A stored quality of 0 is rewritten to 1 in operateInfo, so onPause saves the value
            // that was actually used.
            if (operateInfo.getScreenQuality() == 0) operateInfo.setScreenQuality(1);
            Log.d("sss", "dealCloudGameConnectRTC userOperateInfo.getScreenQuality() = "
                    + operateInfo.getScreenQuality() + " fps = " + screenFps + " screenSize = " + screenSize);
            switch (operateInfo.getScreenQuality()) {
                case 1:
                    if (screenSize == 1) { //sd
                        vncKit.setRTVCustomParam(1280, 720, screenFps, 2048);
                    } else if (screenSize == 2) { //hd
                        vncKit.setRTVCustomParam(1920, 1080, screenFps, 2048);
                    }
                    logDebug(" mRTVncKit.connect smooth");
                    vncKit.connect(userId, password);
                    break;
                case 2:
                    if (screenSize == 1) { //sd
                        vncKit.setRTVCustomParam(1280, 720, screenFps, 6144);
                    } else if (screenSize == 2) { //hd
                        vncKit.setRTVCustomParam(1920, 1080, screenFps, 6144);
                    }
                    vncKit.connect(userId, password);
                    break;
                case 3:
                    if (screenSize == 1) { //sd
                        vncKit.setRTVCustomParam(1280, 720, screenFps, 8192);
                    } else if (screenSize == 2) { //hd
                        vncKit.setRTVCustomParam(1920, 1080, screenFps, 8192);
                    }
                    logDebug(" mRTVncKit.connect super hp");
                    vncKit.connect(userId, password);
                    break;
                case 4://wrap
                    logDebug(" mRTVncKit.connect wrap mode isSuperHpScreen = " + superHpScreen);
                    vncKit.connect(userId, password);
                    break;
                case 5:
                    if (screenSize == 1) { //sd
                        vncKit.setRTVCustomParam(1280, 720, screenFps, 4096);
                    } else if (screenSize == 2) { //hd
                        vncKit.setRTVCustomParam(1920, 1080, screenFps, 4096);
                    }
                    logDebug(" mRTVncKit.connect standard mode");
                    vncKit.connect(userId, password);
                    break;
            }
        }
    }


    /**
     * Codes 100004 and 204 show a fixed resource message and every other code shows msg. Each call
     * uploads exception 100002 with the latest statsParams, shows a toast with the code and the
     * dialog, sets the dialog action to finish, and disconnects and drops vncKit.
     */
    public final void showConnectError(int code, String msg) {
        if (errorDialog == null) {
            errorDialog = new ErrorDialog(context, R.style.PopDialogStyle);
        }
        if (code != 100004 && code != 204) {
            errorDialog.message = msg;
        } else {
            errorDialog.message = getResources().getString(R.string.status_disconnect);
        }
        if (errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        uploadException(100002, JSON.toJSONString(
                new UploadExceptionDetailInfo(code)), statsParams);
        //错误信息弹窗
        Toast.makeText(this, "连接已断开，错误码 ：" + code, Toast.LENGTH_LONG).show();
        errorDialog.show();
        errorDialog.actionListener = new ErrorDialog.ActionListener() {
            @Override
            public void onAction() {
                finish();
            }
        };
        if (vncKit != null) {
            vncKit.disconnect();
            vncKit = null;
        }
    }



    public final void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_LONG).show();
    }

    /**
     * Does nothing while loadingBar is null, so it is safe to call before the view has been found.
     */
    public final void setLoadingVisible(boolean visible) {
        if (loadingBar != null) {
            if (visible) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Writes the code, the detail JSON and the serialized map into the shared exceptionParams and
     * posts it as event 2012. Listeners receive the same map instance that the next call
     * overwrites.
     */
    public void uploadException(int code, String detail, Map map) {
        exceptionParams.put("exceptionType", code);
        exceptionParams.put("extend", detail);
        exceptionParams.put("rtcCallBack", JSON.toJSONString(map));
        EventBus.getDefault().post(new MessageEvent(2012, exceptionParams));
    }
}
