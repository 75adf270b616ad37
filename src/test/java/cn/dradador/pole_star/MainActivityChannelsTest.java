/*
 * Drives MainActivity's Flutter method channels and its EventBus bridge from the Java side, the
 * way Dart would. start creates the activity, optionally after granting audio, and routes every
 * call the activity makes toward Dart into the dart list. call sends a method on a named channel
 * through the FlutterView and idles the main looper, so the Reply holds the answer when it
 * returns. Tests that need to see posted MessageEvents register this object on EventBus, and
 * tearDown undoes the hook, the registration and the activity so the next test starts empty.
 */
package cn.dradador.pole_star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import app.remote.client.model.event.MessageEvent;
import app.util.AppData;

import cn.dradador.pole_star.arctrl.ARCtrlActivity;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelsTest {
    private final PoleStarApplication app = (PoleStarApplication) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    /**
     * One entry per outgoing call, formatted as channel, method and arguments separated by spaces,
     * so tests match by prefix and substring.
     */
    private final List<String> dart = new ArrayList<>();
    /**
     * Only filled while this test object is registered on EventBus, which just
     * bridgeCarriesEventsBothWays does.
     */
    private final List<MessageEvent> events = new ArrayList<>();

    /** What the Dart side got back: the reply, "notImplemented" or "error ...". */
    static final class Reply implements MethodChannel.Result {
        /**
         * The value "none" means no answer has arrived yet; payAnswersUnpaid polls until it
         * changes.
         */
        Object value = "none";

        public void success(Object result) { value = result; }

        /**
         * Only the code is kept, so an error reads as "error " followed by the code.
         */
        public void error(String code, String message, Object details) { value = "error " + code; }

        public void notImplemented() { value = "notImplemented"; }
    }

    private MainActivity start(boolean audioGranted) {
        if (audioGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        }
        // Set before setup so calls made while the activity starts are captured too; the hook is
        // static, so tearDown has to clear it.
        FlutterView.dartSide = (channel, call, result) -> dart.add(channel + " " + call.method + " " + call.arguments);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling lets the queued login finish, so start(true) returns with the app already logged
        // in.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Object call(String channel, String method, Map<String, Object> args) {
        Reply reply = new Reply();
        // The answer may be posted back to the main thread rather than given at once, so the
        // looper is idled before the value is read.
        controller.get().getFlutterView().call(channel, method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        return reply.value;
    }

    /**
     * Keys and values alternate: args("code", 2010, "data", "x") gives {code=2010, data=x}. An odd
     * count throws on the last key, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> args(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        FlutterView.dartSide = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Every test calls start first, so controller is set here; the activity goes through
        // pause, stop and destroy in that order.
        controller.pause().stop().destroy();
    }

    @Test
    public void pluginKeysAreRegisteredOnceAndChannelsAnswer() {
        MainActivity activity = start(false);
        // Plugin keys are class names, and the registry refuses a second registrarFor call with a
        // key it already holds.
        assertTrue(activity.hasPlugin("cn.dradador.pole_star.plugins.PayPlugin"));
        try {
            activity.registrarFor("cn.dradador.pole_star.plugins.PayPlugin");
            fail("a key registered twice must be refused");
        } catch (IllegalStateException expected) {
        }
        // An unknown method on a known channel is answered with notImplemented, not with an error.
        assertEquals("notImplemented", call("cipher2", "Generate_Nonce", null));
        // Nested maps pass through as plain Map arguments; the event call answers true.
        assertEquals(true, call("dradador.cn/umeng", "onEvent", args("eventId", "queue", "params", args("pos", 3))));
    }

    @Test
    public void connectOnlineOpensRemoteScreenWithExtras() {
        start(true);
        // start(true) granted audio and idled, so the login has already happened when connect is
        // called.
        assertTrue(app.isLoggedIn());
        Object reply = call("dradador.cn/arctrl", "connect",
                args("userId", "u1", "password", "pw", "mode", 1, "gameId", "7", "customerId", "c9"));
        assertEquals(true, reply);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ARCtrlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("userid"));
        assertEquals("pw", intent.getStringExtra("password"));
        assertEquals("7", intent.getStringExtra("gameId"));
        assertEquals("c9", intent.getStringExtra("customerId"));
        // Mode 1 from Dart arrives as the RM_Normal level in the mode extra; the -1 default would
        // show the extra was never set.
        assertEquals(org.ar.rtvnc_kit.utils.ARCommon.RVMode.RM_Normal.level, intent.getIntExtra("mode", -1));
        // disconnect has no handler on this channel.
        assertEquals("notImplemented", call("dradador.cn/arctrl", "disconnect", null));
    }

    @Test
    public void connectOfflineAsksForAudioAgainAndRepliesFalse() {
        start(false);
        // Without audio there is no login, so connect answers false, shows the offline toast, asks
        // for the permission again and starts no screen.
        Object reply = call("dradador.cn/arctrl", "connect", args("userId", "u", "password", "p"));
        assertEquals(false, reply);
        assertTrue(ShadowToast.showedToast("已离线，请稍后重试"));
        assertTrue(ShadowToast.showedToast("请打开音视频权限"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void platformInfoAnswersEachMethod() {
        start(false);
        String ch = "dradador.cn/platforminfo";
        assertEquals("1.0.2.0304", call(ch, "appVersion", null));
        Map<String, Object> info = (Map<String, Object>) call(ch, "commonInfo", null);
        assertEquals(AppData.getUUID(), info.get("deviceId"));
        assertEquals(AppData.getUUID(), call(ch, "deviceId", null));
        // With no location known, latitude comes back as the string "-1.0", not as a number.
        assertEquals("-1.0", info.get("latitude"));
        // resolution is width*height with both parts positive, for example 1080*1920.
        assertTrue(info.toString(), ((String) info.get("resolution")).matches("[1-9][0-9]*\\*[1-9][0-9]*"));
        assertEquals(true, call(ch, "needToShowPermissionRequest", null));
        assertEquals("xiaomi", call(ch, "channel", null));
        assertEquals(true, call(ch, "checkAppVersion", null));
        assertEquals(false, call(ch, "hasNewVersion", null));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(true, call(ch, "isWifi", null));
        // With checkActivities(true), starting an intent that no activity resolves throws. The
        // follow call therefore takes its fallback: it still answers true, copies the account to
        // the clipboard and shows the not-installed hint.
        shadowOf(app).checkActivities(true);
        assertEquals(true, call(ch, "followWeChatOfficialAccount", args("account", "dradador")));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("dradador", clipboard.getText().toString());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.user_center_about_us_wechat_not_install_hint)));
        assertEquals("notImplemented", call(ch, "battery", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void payAnswersUnpaid() throws InterruptedException {
        start(false);
        Reply reply = new Reply();
        controller.get().getFlutterView().call("dradador.cn/pay", "pay", args("orderInfo", "order=1"), reply);
        // The pay answer comes from another thread. The loop polls up to 200 times at 10 ms, about
        // 2 s, idling each time so a posted reply can run.
        for (int i = 0; i < 200 && "none".equals(reply.value); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("6001", ((Map<String, String>) reply.value).get("resultStatus"));
    }

    @Test
    public void bridgeCarriesEventsBothWays() {
        start(false);
        // Registered after start, so only events posted from here on are collected.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new MessageEvent(2007, true));
        EventBus.getDefault().post(new MessageEvent(2099, false));
        shadowOf(Looper.getMainLooper()).idle();
        // Only code 2007 is forwarded to Dart; 2099 is dropped, so exactly one line arrives with
        // code and data in its argument map.
        assertEquals(dart.toString(), 1, dart.size());
        assertTrue(dart.get(0), dart.get(0).startsWith("dradador.cn/video onEvent {")
                && dart.get(0).contains("code=2007") && dart.get(0).contains("data=true"));

        dart.clear();
        events.clear();
        // Dart's postEvent becomes one MessageEvent on EventBus, with code and data copied from
        // the arguments.
        assertEquals(true, call("dradador.cn/video", "postEvent", args("code", 2010, "data", "x")));
        assertEquals(1, events.size());
        assertEquals(2010, events.get(0).code);
        assertEquals("x", events.get(0).data);
        assertTrue("nothing Dart posts goes back out", dart.isEmpty());
    }

    @Test
    public void networkChangeLogsInAgain() {
        start(true);
        // Counts earlier logins whose entry holds the client id twice and ends in a space.
        // Counting, rather than checking presence, keeps the start-up login from satisfying the
        // check below.
        int turnOns = Collections.frequency(app.rtvncKit.getLog(), "turnOn " + app.getClientId() + " " + app.getClientId() + " ");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connectivity broadcast with wifi connected must produce exactly one more login of that
        // form.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(turnOns + 1, Collections.frequency(app.rtvncKit.getLog(),
                "turnOn " + app.getClientId() + " " + app.getClientId() + " "));
    }
}
