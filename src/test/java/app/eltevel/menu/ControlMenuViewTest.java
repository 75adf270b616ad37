/*
 * Tests the control menu on a real ARCtrlActivity connected through the application's RTVncKit,
 * whose log and pc field record what the screen asked the PC to do. Each test opens the menu with
 * the Back key and then drives tabs, buttons and dialogs. It checks panel swapping, the floating
 * button, stored operate settings, reconnecting on a quality change, placing built-in keys, the
 * leave dialogs, restarting a cloud game and teardown. Events posted on EventBus are collected in
 * posted so they can be checked by code.
 */
package app.eltevel.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import org.ar.rtvnc_kit.RTVncKit;
import org.greenrobot.eventbus.EventBus;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.eltevel.dialog.GameKeyDialog;
import app.remote.client.model.event.MessageEvent;
import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.arctrl.ARCtrlActivityTest;

/** The control menu driven through the real remote-control screen and the RTVnc stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlMenuViewTest {
    /**
     * Records every posted MessageEvent; posted.of(code) returns the ones with a given code.
     */
    private final ARCtrlActivityTest.Posted posted = new ARCtrlActivityTest.Posted();
    private ActivityController<ARCtrlActivity> controller;
    private ARCtrlActivity activity;
    private RTVncKit kit;

    @Before
    public void setUp() {
        kit = PoleStarApplication.Companion.getInstance().getRtvncKit();
        EventBus.getDefault().register(posted);
    }

    @After
    public void tearDown() {
        // Steps the lifecycle down only as far as it actually got. Tests that finish or destroy
        // the activity have already passed some of these steps, and repeating them would fail.
        Lifecycle.State state = activity.getLifecycle().getCurrentState();
        if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
        if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop();
        if (state.isAtLeast(Lifecycle.State.CREATED)) controller.destroy();
        EventBus.getDefault().unregister(posted);
    }

    /** Opens the screen connected to a PC, then opens the menu with the Back key. */
    private ControlMenuView openMenu(String account, String password, String gameId) {
        // Account, password, game id and customer id travel as intent extras, the way the screen
        // receives them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARCtrlActivity.class)
                .putExtra("userid", account).putExtra("password", password)
                .putExtra("gameId", gameId).putExtra("customerId", "c1");
        controller = Robolectric.buildActivity(ARCtrlActivity.class, intent).setup();
        activity = controller.get();
        // Runs the work posted during setup, such as connecting, before the Back key is sent.
        idleFor(0);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Gives delayed UI work 100 ms of looper time to finish before the menu is read.
        idleFor(100);
        return activity.floatMenu;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void tab(ControlMenuView menu, int id) {
        // A tab click may post work, so the looper is idled right after it.
        menu.findViewById(id).performClick();
        idleFor(0);
    }

    @Test
    public void backOpensTheMenuOnTheCloudBarAndATouchBesideItClosesIt() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        assertSame(activity.rootLayout, menu.getParent());
        assertEquals(View.VISIBLE, menu.cloudGameMenu.getVisibility());
        tab(menu, R.id.menu_screenquality);

        long now = SystemClock.uptimeMillis();
        // The touch lands 50 px to the right of the menu's width, outside the menu but on the
        // surface view.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, menu.getWidth() + 50, 100, 0);
        activity.surfaceView.dispatchTouchEvent(down);
        assertNull(menu.getParent());
        assertEquals(View.GONE, menu.cloudGameMenu.getVisibility());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(100);
        // After reopening, the same tab still holds exactly one child, so closing the menu did not
        // leave a stale panel behind.
        tab(menu, R.id.menu_screenquality);
        assertEquals(1, menu.contentContainer.getChildCount());
    }

    @Test
    public void eachTabShowsOnlyItsPanelAndHidesTheFloatButton() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        // The last tab clicked is keymap, which is why the panel checked afterwards is
        // handShankView.
        int[] tabs = {R.id.menu_operatemode, R.id.menu_screenquality, R.id.menu_gamekey, R.id.menu_keymap};
        for (int tab : tabs) {
            tab(menu, tab);
            assertEquals(1, menu.contentContainer.getChildCount());
        }
        assertSame(menu.handShankView, menu.contentContainer.getChildAt(0));
        // The floating button stays detached while the menu is open.
        assertFalse(activity.floatButton.attached);
        tab(menu, R.id.menu_gamekey);
        assertSame(menu.gameKeyView, menu.contentContainer.getChildAt(0));
        tab(menu, R.id.menu_operatemode);
        assertSame(menu.operateModeView, menu.contentContainer.getChildAt(0));
        // Tabs other than the first hide the cloud bar.
        assertEquals(View.GONE, menu.cloudGameMenu.getVisibility());
    }

    @Test
    public void operateModeTabSwitchesTouchModeAndKeepsItInTheOperateInfo() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        tab(menu, R.id.menu_operatemode);
        // Clicking ui_op_mode_mouse_rb turns touchMode on for both the activity and operateInfo,
        // and the game button turns it off again.
        menu.operateModeView.findViewById(R.id.ui_op_mode_mouse_rb).performClick();
        assertTrue(activity.touchMode);
        assertTrue(activity.operateInfo.getTouchMode());
        assertEquals("触摸模式", ShadowToast.getTextOfLatestToast());

        menu.operateModeView.findViewById(R.id.ui_op_mode_game_rb).performClick();
        assertFalse(activity.operateInfo.getTouchMode());
        assertEquals("鼠标模式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qualityChangeReconnectsWithTheNewStreamParameters() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        tab(menu, R.id.menu_screenquality);
        // Full size and the fluent quality map to screenSize 2 and screenQuality 3 in operateInfo.
        menu.screenQualityView.findViewById(R.id.ui_op_screen_size_full_rb).performClick();
        menu.screenQualityView.findViewById(R.id.ui_op_screen_quality_fluent_rb).performClick();
        assertEquals(3, activity.operateInfo.getScreenQuality());
        assertEquals(2, activity.operateInfo.getScreenSize());
        assertEquals("正在切换画质，请稍等", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        // A null pc means the quality change has already dropped the connection.
        assertNull("disconnected", kit.pc);

        // After 2 seconds the screen has posted 2014.
        idleFor(2000);
        assertTrue(posted.of(2014).size() > 0);
        // Only log entries added after this point are checked, so lines from the first connection
        // don't count.
        int logSize = kit.getLog().size();
        Map<String, Object> reply = new HashMap<>();
        reply.put("computerAcct", "office-pc");
        reply.put("computerPwd", "office123");
        // Posting the 100003 reply with the PC's account and password makes the screen reconnect.
        EventBus.getDefault().post(new MessageEvent(100003, reply));
        idleFor(0);
        List<String> log = kit.getLog().subList(logSize, kit.getLog().size());
        // The reconnect applies the new stream parameters before connecting again.
        assertTrue(log.toString(), log.contains("setRTVCustomParam 1920 1080 30 8192"));
        assertTrue(log.contains("connect office-pc office123"));

        menu.screenQualityView.findViewById(R.id.btn_confirm).performClick();
        // Confirm closes the panel and empties the content container.
        assertEquals(0, menu.contentContainer.getChildCount());
    }

    @Test
    public void qualityChangeKeepsAStoredQualityTheTabHasNoButtonFor() {
        // Stores a quality of 4, which has no radio button on the tab, before the screen reads its
        // operate info.
        RuntimeEnvironment.getApplication().getSharedPreferences("operateInfo", 0).edit()
                .putString("user_operateInfo", "{\"screenQuality\":4,\"screenFps\":2}").commit();
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        tab(menu, R.id.menu_screenquality);
        menu.screenQualityView.findViewById(R.id.ui_op_screen_fps_normal_rb).performClick();
        assertEquals(1, activity.operateInfo.getScreenFps());
        // Changing only the fps leaves the stored quality at 4; it is not reset to a value the tab
        // can show.
        assertEquals(4, activity.operateInfo.getScreenQuality());
    }

    @Test
    public void backArrowPutsTheBuiltInLayoutsKeysOnTheScreenLockedAndCloses() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        tab(menu, R.id.menu_operatemode);
        // Chooses the built-in layout directly through the menu's fields, with no UI involved.
        menu.selectedGameKeyType = 1;
        menu.isOffice = true;
        menu.backImage.performClick();

        assertNull(menu.getParent());
        assertTrue(activity.floatButton.attached);
        List<View> keys = activity.toolKeyManager.keyViews;
        // The built-in layout places 11 keys, all attached to the root layout.
        assertEquals(11, keys.size());
        View q = keys.get(0);
        assertSame(activity.rootLayout, q.getParent());
        long now = SystemClock.uptimeMillis();
        // A touch-down on the first key at (5, 5) holds key code 81 on the PC, which shows the
        // placed keys are locked and send keys instead of moving.
        q.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue("a locked key types on the PC", kit.pc.heldKeys.contains(81));
    }

    @Test
    public void leaveDialogPosts2007AndClosesTheScreen() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        // The first mode button opens the leave dialog; confirming it posts 2007 exactly once and
        // finishes the activity.
        menu.cloudGameMenu.firstModeButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, posted.of(2007).size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timedLeaveDialogShowsTheSessionTimeAndPosts2004() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        // 3,725,000 ms is 3,725 s, which is 1 h 2 min 5 s, so the dialog reads "01:02:05".
        menu.updateTimer(3725000L, 0, 0);
        menu.cloudGameMenu.secondModeButton.performClick();
        GameKeyDialog dialog = (GameKeyDialog) ShadowDialog.getLatestDialog();
        assertEquals("01:02:05", ((TextView) dialog.findViewById(R.id.tv_dialog_time)).getText().toString());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals(1, posted.of(2004).size());
        // The 2004 payload is a map that has a status key.
        assertTrue(posted.events.stream().anyMatch(e -> e.code == 2004 && ((java.util.Map<?, ?>) e.data).containsKey("status")));
        assertNull(menu.getParent());
        assertFalse(activity.isFinishing());
        // The activity stays open, and toggling reattaches the same menu instance instead of
        // building a new one.
        activity.toggleFloatMenu();
        assertSame(menu, activity.floatMenu);
        assertNotNull(menu.getParent());
    }

    @Test
    public void cloudBarRestartsTheGame() {
        // A non-empty game id, "7" here, makes the mode anchor visible on the cloud bar.
        ControlMenuView menu = openMenu("cloud-game-1", "game789", "7");
        assertEquals(View.VISIBLE, menu.cloudGameMenu.modeAnchor.getVisibility());
        menu.cloudGameMenu.modeAnchor.performClick();
        menu.cloudGameMenu.modeMenu.secondButton.performClick();
        // The restart is sent with the game id from the intent.
        assertTrue(kit.getLog().contains("restartNvidiaAppId 7"));
        // Picking the option also dismisses the mode menu.
        assertFalse(menu.cloudGameMenu.modeMenu.isShowing());
    }

    @Test
    public void teardownReleasesThePanelsAndTheCloudBar() {
        ControlMenuView menu = openMenu("office-pc", "office123", "");
        tab(menu, R.id.menu_gamekey);
        // Destroying the screen detaches the cloud bar, empties the panels and unregisters
        // gameKeyView from EventBus.
        controller.pause().stop().destroy();
        assertNull(menu.cloudGameMenu.getParent());
        assertEquals(0, menu.contentContainer.getChildCount());
        assertFalse(EventBus.getDefault().isRegistered(menu.gameKeyView));
    }
}
