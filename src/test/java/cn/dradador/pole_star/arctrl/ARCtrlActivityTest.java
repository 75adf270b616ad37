/*
 * Runs ARCtrlActivity through a real lifecycle against the kit held by PoleStarApplication, whose
 * log records every call the screen makes. Each test checks what reaches the user (toasts, the
 * error dialog, overlays) and what the screen posts on EventBus. open builds the screen from the
 * same intent extras the arctrl channel passes, sets it up and idles. Replies the screen waits for
 * are posted by the tests on the default EventBus. Retries, stats and reconnects are reached by
 * advancing the main looper clock. Every controller opened is kept, so tearDown can unwind each
 * one from whatever state its test left it in.
 */
package cn.dradador.pole_star.arctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;

import org.ar.rtvnc_kit.RTVncKit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.remote.client.arctrl.view.dialog.ErrorDialog;
import app.remote.client.model.event.MapEvent;
import app.remote.client.model.event.MessageEvent;
import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.UserOperateInfo;

/** The remote-control session driven through the real activity and the RTVnc stand-in (remote_pcs.properties). */
@RunWith(RobolectricTestRunner.class)
public class ARCtrlActivityTest {
    /** Collects what the screen posts to the Dart side. */
    public static class Posted {
        /**
         * Every MessageEvent on the bus while registered, in order, including the ones the tests
         * post themselves.
         */
        public final List<MessageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent event) {
            events.add(event);
        }

        /**
         * Filtering by code keeps the tests' own posts, such as 100003 replies, apart from the
         * screen's output.
         */
        public List<MessageEvent> of(int code) {
            List<MessageEvent> found = new ArrayList<>();
            for (MessageEvent e : events) {
                if (e.code == code) found.add(e);
            }
            return found;
        }
    }

    private final Posted posted = new Posted();
    /**
     * Some tests open the screen several times; each controller stays here until tearDown.
     */
    private final List<ActivityController<ARCtrlActivity>> launched = new ArrayList<>();
    private RTVncKit kit;

    @Before
    public void setUp() {
        // The kit belongs to the application, so its log grows across every screen opened in one
        // test. Tests read it by containment or from a saved size.
        kit = PoleStarApplication.Companion.getInstance().getRtvncKit();
        EventBus.getDefault().register(posted);
    }

    @After
    public void tearDown() {
        for (ActivityController<ARCtrlActivity> c : launched) {
            // Each step runs only if the state still allows it, and in pause, stop, destroy order.
            // Many tests leave the screen paused, finishing or already destroyed.
            if (c.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) c.pause();
            if (c.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) c.stop();
            if (c.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) c.destroy();
        }
        EventBus.getDefault().unregister(posted);
    }

    private ARCtrlActivity open(String account, String password) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARCtrlActivity.class)
                .putExtra("userid", account).putExtra("password", password)
                .putExtra("gameId", "").putExtra("customerId", "c1");
        ActivityController<ARCtrlActivity> controller = Robolectric.buildActivity(ARCtrlActivity.class, intent);
        launched.add(controller);
        // setup runs create, start, post-create, resume and visible; the idle after it lets the
        // queued connect result land before the test looks.
        controller.setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String errorText() {
        // Fails with ClassCastException if the latest dialog is some other kind, and the assertion
        // fails if it has been dismissed.
        ErrorDialog dialog = (ErrorDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_error_message)).getText().toString();
    }

    private static int exceptionType(MessageEvent event) {
        // Error reports carry a map whose exceptionType is an Integer; any other shape throws
        // here.
        return (Integer) ((Map<?, ?>) event.data).get("exceptionType");
    }

    @Test
    public void reconnectingWhileTheAppIsNotInFrontLeavesTheSession() {
        ARCtrlActivity activity = open("office-pc", "office123");
        // A reconnecting drop followed by a pause posts no 2007 at first. Within 3000 ms exactly
        // one 2007 goes out and the screen finishes.
        kit.dropConnection(RTVncKit.DROP_RECONNECTING);
        idle();
        launched.get(0).pause();
        assertTrue(posted.of(2007).isEmpty());
        idleFor(3000);
        assertEquals(1, posted.of(2007).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void connectsWithDefaultQualityThenShowsVideoButtonGuideAndTimer() {
        ARCtrlActivity activity = open("office-pc", "office123");

        // The default settings ask for custom mode at 1280, 720, 30 and 6144 before connecting;
        // containsAll checks presence, not order.
        assertTrue(kit.getLog().containsAll(List.of("setRTVMode RM_Custom", "setRTVCustomParam 1280 720 30 6144",
                "connect office-pc office123")));
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.connected);
        // A successful connect posts one 2002, attaches the float button, shows the guide on first
        // open and hides the loading bar.
        assertEquals(1, posted.of(2002).size());
        assertTrue(activity.floatButton.attached);
        assertNotNull("first open shows the guide", activity.guideView);
        assertEquals(View.GONE, activity.loadingBar.getVisibility());

        // The surface callbacks are called by hand; only after them is the remote video bound, the
        // loading dialog dropped and the usage timer started.
        activity.surfaceCreated(activity.surfaceView.getHolder());
        activity.surfaceChanged(activity.surfaceView.getHolder(), 0, 1280, 720);
        idle();
        assertTrue(kit.getLog().contains("setRemoteVidView office-pc"));
        assertNull("video bound: loading dialog closed", activity.loadingDialog);
        assertNotNull(activity.usageTask);
    }

    @Test
    public void guideShowsOnlyOnFirstOpen() {
        // commit writes synchronously, so the flag is stored before the screen reads it while
        // opening.
        RuntimeEnvironment.getApplication().getSharedPreferences("arctrl", Context.MODE_PRIVATE)
                .edit().putBoolean("first_open_arctrl", false).commit();
        assertNull(open("office-pc", "office123").guideView);
    }

    @Test
    public void wrongPasswordUploadsExceptionToastsAndCloses() {
        ARCtrlActivity activity = open("office-pc", "nope");

        // A wrong password puts the kit's error code in the toast, posts a 2012 report with
        // exceptionType 100001 and finishes the screen.
        assertEquals("连接失败！错误码：" + RTVncKit.CONNECT_WRONG_PASSWORD, ShadowToast.getTextOfLatestToast());
        assertEquals(100001, exceptionType(posted.of(2012).get(0)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlinePcAsksForAnotherPcAndReconnectsWithTheReply() {
        ARCtrlActivity activity = open("lab-pc", "lab000");
        assertTrue(posted.of(2014).isEmpty());
        // After the failed connect to lab-pc, the 2014 request for another PC goes out only once
        // 2000 ms have passed.
        idleFor(2000);
        assertEquals(1, posted.of(2014).size());

        Map<String, Object> reply = new HashMap<>();
        reply.put("computerAcct", "home-pc");
        reply.put("computerPwd", "home456");
        // A 100003 reply's computerAcct and computerPwd become the next connect, which succeeds.
        EventBus.getDefault().post(new MessageEvent(100003, reply));
        idle();
        assertTrue(kit.getLog().contains("connect home-pc home456"));
        assertTrue(activity.connected);
    }

    @Test
    public void threeEmptyRepliesRetryThenTheFourthShowsTheDisconnectError() {
        ARCtrlActivity activity = open("lab-pc", "lab000");
        // Each null reply asks again after 2000 ms, so the first ask plus three retries make four
        // 2014 events.
        for (int i = 0; i < 3; i++) {
            EventBus.getDefault().post(new MessageEvent(100003, null));
            idleFor(2000);
        }
        assertEquals(4, posted.of(2014).size());
        // The fourth reply, an empty map, ends the retries with the disconnect dialog, a 100002
        // report and the kit released, all before any idle.
        EventBus.getDefault().post(new MessageEvent(100003, new HashMap<String, Object>()));

        assertEquals(activity.getString(R.string.status_disconnect), errorText());
        assertEquals(100002, exceptionType(posted.of(2012).get(0)));
        assertNull(activity.vncKit);
    }

    @Test
    public void drop813ShowsReconnectingThenOtherCodesShowTheErrorAndDropTheKit() {
        ARCtrlActivity activity = open("office-pc", "office123");
        kit.dropConnection(RTVncKit.DROP_RECONNECTING);
        idle();
        // The reconnecting code shows the reconnect toast and the loading bar instead of the error
        // dialog.
        assertEquals("网络异常，正在重连", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        // Once RECONNECT_DELAY_MS has passed, the kit reports the session back and the bar hides
        // while connected stays true.
        idleFor(RTVncKit.RECONNECT_DELAY_MS);
        assertEquals(View.GONE, activity.loadingBar.getVisibility());
        assertTrue(activity.connected);

        // Any other code, for example 204, is final. It brings the error dialog, a toast carrying
        // the code and a 100002 report, and drops both the kit and the usage timer.
        kit.dropConnection(204);
        idle();
        assertEquals(activity.getString(R.string.status_disconnect), errorText());
        assertEquals("连接已断开，错误码 ：204", ShadowToast.getTextOfLatestToast());
        assertEquals(100002, exceptionType(posted.of(2012).get(0)));
        assertNull(activity.vncKit);
        assertNull(activity.usageTask);

        // Confirming the error dialog is what finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_error_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usagePushFeedsTheMenuTimerAndTheLowTimeBar() {
        ARCtrlActivity activity = open("office-pc", "office123");
        Map<String, Object> use = new HashMap<>();
        // Started 3723000 ms ago, that is 1 h 2 min 3 s, so the timer reads 01:02:03. Only the
        // first seven characters are compared, so a few seconds of drift still pass.
        use.put("timeStart", System.currentTimeMillis() - 3723000L);
        use.put("consumeFeeAmount", 12);
        use.put("feeRemainder", 30);
        use.put("estimateRemainderTime", 8);
        // The 1005 push is read at once on posting: consumeFeeAmount and feeRemainder land in
        // fields without an idle.
        EventBus.getDefault().post(new MessageEvent(1005, use));
        assertEquals(12, activity.consumeFee);
        assertEquals(30, activity.feeRemainder);

        activity.connectedAt = System.currentTimeMillis() - 4 * 60 * 1000L;
        activity.toggleFloatMenu();
        idleFor(1000);
        // The menu timer is filled on the tick after the menu opens, hence the 1000 ms idle.
        assertEquals("01:02:0", activity.floatMenu.timerText.getText().toString().substring(0, 7));
        // With an estimated 8 remaining, the low-time bar is attached.
        assertTrue(activity.timeWarning.attached);
    }

    @Test
    public void errorPushesShowTheDialogAnd1006Disconnects() {
        ARCtrlActivity activity = open("office-pc", "office123");
        // 1006 shows its dialog at once, ends the remote session, releases the kit and clears
        // connected; the screen finishes only after the dialog is dismissed.
        EventBus.getDefault().post(new MessageEvent(1006, null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull("the remote session ended", kit.pc);
        assertNull(activity.vncKit);
        assertFalse(activity.connected);
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(activity.isFinishing());

        Map<String, Object> fee = new HashMap<>();
        fee.put("consumeFeeAmount", 5);
        fee.put("exceptionDesc", "余额不足");
        EventBus.getDefault().post(new MessageEvent(1011, fee));
        // The 1011 message is built from consumeFeeAmount 5 and exceptionDesc, on two lines, and
        // still shows after the screen began finishing.
        assertEquals("您本次消费5星星\n余额不足", errorText());
    }

    @Test
    public void leaveResultFalseToastsAndTrueCloses() {
        ARCtrlActivity activity = open("office-pc", "office123");
        // 100013 carries the leave result: false toasts and keeps the screen, true finishes it.
        EventBus.getDefault().post(new MessageEvent(100013, false));
        assertEquals("下机失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        EventBus.getDefault().post(new MessageEvent(100013, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statsGoOutEvery30sWithQualityAndOperateMode() {
        open("office-pc", "office123");
        // One 2006 stats event goes out on connect and another after each 30000 ms.
        assertEquals(1, posted.of(2006).size());
        idleFor(30000);
        List<MessageEvent> stats = posted.of(2006);
        assertEquals(2, stats.size());
        Map<String, Object> map = ((MapEvent) stats.get(1).data).map;
        // The defaults report screen quality 2, operate mode 1 and 6144 under frameRate.
        assertEquals(2, map.get("screenQualityMode"));
        assertEquals(1, map.get("operateMode"));
        assertEquals(6144, map.get("frameRate"));
    }

    @Test
    public void weakNetworkHintStaysUntilThreeGoodReports() {
        ARCtrlActivity activity = open("office-pc", "office123");
        // These figures show 29.5 on the float button, 29500 scaled by a thousand to one decimal,
        // and put the weak-network tip on the root layout.
        activity.vncEventListener.onRTVncNetStatus(0, 0, 29500, 30, 250, 0, 0);
        idle();
        assertEquals("29.5", activity.floatButton.valueText.getText().toString());
        assertEquals(activity.rootLayout, activity.tipView.getParent());
        // Two good reports in a row are not enough, and the tip stays.
        for (int i = 0; i < 2; i++) {
            activity.vncEventListener.onRTVncNetStatus(0, 0, 8000, 0, 30, 0, 0);
            idle();
        }
        assertNotNull(activity.tipView);
        activity.vncEventListener.onRTVncNetStatus(0, 0, 8000, 0, 30, 0, 0);
        idle();
        // The third good report removes the tip and clears the field.
        assertNull(activity.tipView);
    }

    @Test
    public void guideChoiceIsSavedOnPauseAndRestoredWithTheStreamSettings() {
        ARCtrlActivity activity = open("office-pc", "office123");
        // Picking touch in the guide and confirming sets touchMode before the pause saves it.
        activity.guideView.findViewById(R.id.rb_guide_touch).performClick();
        activity.guideView.findViewById(R.id.btn_guide_confirm).performClick();
        assertTrue(activity.touchMode);
        // Pausing mutes remote audio, posts 2007 once, finishes the screen and saves the operate
        // info that read() parses below.
        launched.get(0).pause();
        assertTrue(kit.getLog().contains("setRemoteAudioEnable false"));
        assertEquals(1, posted.of(2007).size());
        assertTrue(activity.isFinishing());

        SharedPreferencesHolder prefs = new SharedPreferencesHolder();
        UserOperateInfo saved = prefs.read();
        assertTrue(saved.getTouchMode());
        // Quality 3 with size 2 and fps 2 are read on the next open as 1920, 1080, 60 and 8192.
        saved.setScreenQuality(3);
        saved.setScreenSize(2);
        saved.setScreenFps(2);
        prefs.write(saved);
        ARCtrlActivity again = open("office-pc", "office123");
        assertTrue(again.touchMode);
        assertTrue(kit.getLog().contains("setRTVCustomParam 1920 1080 60 8192"));
        // Audio is turned back on for the new screen, later in the log than the earlier mute.
        assertTrue(kit.getLog().lastIndexOf("setRemoteAudioEnable true") > kit.getLog().indexOf("setRemoteAudioEnable false"));

        // Quality 4 skips the custom parameters entirely yet still connects; only log lines after
        // logSize are checked.
        saved.setScreenQuality(4);
        prefs.write(saved);
        int logSize = kit.getLog().size();
        open("office-pc", "office123");
        List<String> log = kit.getLog().subList(logSize, kit.getLog().size());
        assertTrue(log.contains("connect office-pc office123"));
        assertFalse(log.toString().contains("setRTVCustomParam"));

        // a stored string that reads as null keeps the defaults, and the screen still connects
        prefs.prefs.edit().putString("user_operateInfo", "null").commit();
        logSize = kit.getLog().size();
        assertNotNull(open("office-pc", "office123").operateInfo);
        assertTrue(kit.getLog().subList(logSize, kit.getLog().size()).contains("connect office-pc office123"));
    }

    /** The operateInfo preference the screen saves and restores. */
    private static class SharedPreferencesHolder {
        /**
         * The same preference file and key the screen saves to; read parses the stored JSON,
         * falling back to an empty string when nothing is stored.
         */
        final android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("operateInfo", Context.MODE_PRIVATE);

        UserOperateInfo read() {
            return JSON.parseObject(prefs.getString("user_operateInfo", ""), UserOperateInfo.class);
        }

        void write(UserOperateInfo info) {
            prefs.edit().putString("user_operateInfo", JSON.toJSONString(info)).commit();
        }
    }
}
