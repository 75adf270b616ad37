/*
 * Drives the remote-control activity under Robolectric to check keyboard-and-mouse key layouts end
 * to end. Each test builds a fresh activity in setUp, grabs its ToolKeyManager and records where
 * the kit's call log stands, so sent() reports only the input this test produced. Layouts are
 * either played straight through addToolKeys or built in a HandShankPanel and its editor, then
 * saved to the database. Replies from the server are simulated by posting MessageEvents on the
 * default EventBus. Outgoing requests are read back through the shared Posted subscriber.
 */
package app.gamekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;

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
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.view.HandShankKeyView;
import app.gamekey.view.HandShankPanel;
import app.gamekey.view.KeyHandleView;
import app.gamekey.view.ToolKeyManager;
import app.remote.client.model.event.MessageEvent;
import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.arctrl.ARCtrlActivityTest;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;

/** Keyboard-and-mouse key layouts: list, editor, database, play and cloud sync, on the real remote-control screen. */
@RunWith(RobolectricTestRunner.class)
public class GameKeyLayoutTest {
    /**
     * Registered on the default EventBus in setUp, it collects every posted MessageEvent so tests
     * can look them up by code with of().
     */
    private final ARCtrlActivityTest.Posted posted = new ARCtrlActivityTest.Posted();
    private ActivityController<ARCtrlActivity> controller;
    private ToolKeyManager keys;
    private RTVncKit kit;
    /**
     * Size of the kit log right after setup. Connection traffic written before this point is
     * excluded from sent().
     */
    private int logMark;
    /**
     * Views created during a test that may have registered with EventBus. The default bus is a
     * process-wide singleton, so any left registered would receive events posted by later tests.
     */
    private final List<Object> subscribers = new ArrayList<>();

    @Before
    public void setUp() {
        // The database helper must exist before the activity is built, because ToolKeyManager
        // reads and writes layouts through it.
        PoleStarApplication.Companion.getInstance().initDbHelper();
        kit = PoleStarApplication.Companion.getInstance().getRtvncKit();
        EventBus.getDefault().register(posted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARCtrlActivity.class)
                .putExtra("userid", "office-pc").putExtra("password", "office123")
                .putExtra("gameId", "").putExtra("customerId", "7");
        // setup() runs create, start and resume, so the activity reaches RESUMED with its views
        // attached.
        controller = Robolectric.buildActivity(ARCtrlActivity.class, intent).setup();
        // Runs work the activity posted to the main looper during startup, such as layout passes,
        // before the tests touch any views.
        idle();
        keys = controller.get().toolKeyManager;
        logMark = kit.getLog().size();
    }

    @After
    public void tearDown() {
        // Lifecycle steps must go down in order (pause, stop, destroy). Each guard skips a step
        // the activity has already passed, for example when a test has finished it.
        if (controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
        if (controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) controller.stop();
        if (controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) controller.destroy();
        EventBus.getDefault().unregister(posted);
        // isRegistered is checked first because only some of these views subscribe to the bus.
        for (Object o : subscribers) {
            if (EventBus.getDefault().isRegistered(o)) EventBus.getDefault().unregister(o);
        }
    }

    /**
     * Runs all main-looper tasks that are due now. Many taps and posts only take effect after
     * this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every entry gets the same position (0.2, 0.3) and radius 0.1. Tests detect a resize by
     * comparing the radius against 0.1.
     */
    private static ToolKeyEntry entry(int toolType, int selectType, int keyCode, String title) {
        ToolKeyEntry e = new ToolKeyEntry();
        e.setToolType(toolType);
        e.setSelectType(selectType);
        e.setKeyCode(keyCode);
        e.setKeyTitle(title);
        e.setLocationX(0.2f);
        e.setLocationY(0.3f);
        e.setKeyRadiusSize(0.1f);
        return e;
    }

    /**
     * Touches at (5, 5), which falls inside any laid-out key view.
     */
    private static void press(View v, int action) {
        press(v, action, 5, 5);
    }

    /**
     * The down time equals the event time and the meta state is 0. The event goes through
     * dispatchTouchEvent, so the view's own touch listeners and onTouchEvent both see it.
     */
    private static void press(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(View v) {
        press(v, MotionEvent.ACTION_DOWN);
        press(v, MotionEvent.ACTION_UP);
    }

    /**
     * Keeps only keyboard, mouse-click and mouse-speed calls from this test's slice of the kit
     * log, in the order they were made.
     */
    private List<String> sent() {
        List<String> lines = new ArrayList<>();
        List<String> log = kit.getLog();
        for (String line : log.subList(logMark, log.size())) {
            if (line.startsWith("setKeyboardClicked") || line.startsWith("setMouseClicked") || line.startsWith("setMouseSpeed")) {
                lines.add(line);
            }
        }
        return lines;
    }

    private HandShankPanel openPanel() {
        HandShankPanel panel = new HandShankPanel(controller.get(), keys, keys.parentLayout);
        // -1 is MATCH_PARENT in both directions, so the panel covers the whole key layer.
        keys.parentLayout.addView(panel, new RelativeLayout.LayoutParams(-1, -1));
        idle();
        subscribers.add(panel);
        return panel;
    }

    /** What the database keeps of each entry. */
    private static List<String> stored(List<ToolKeyEntry> entries) {
        // Each entry becomes one string of its stored fields, so two lists can be compared with a
        // single assertEquals.
        List<String> out = new ArrayList<>();
        for (ToolKeyEntry e : entries) {
            out.add(e.getToolType() + " " + e.getSelectType() + " " + e.getLocationX() + " " + e.getLocationY() + " "
                    + e.getKeyRadiusSize() + " " + e.getKeyCode() + " " + e.getKeyTitle());
        }
        return out;
    }

    /** Opens the editor for a new layout, adds a left button from the tool picker, and saves. */
    private HandShankKeyView createAndSave(HandShankPanel panel, String name) {
        panel.createKey(name);
        idle();
        HandShankKeyView editor = (HandShankKeyView) keys.parentLayout.getChildAt(keys.parentLayout.getChildCount() - 1);
        subscribers.add(editor);
        editor.handShankView.findViewById(R.id.tv_hand_shank_bt).performClick();
        idle();
        // the picker spans the screen: its mouse buttons are not squeezed out
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.wheel_down).getWidth() > 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.left_click).performClick();
        idle();
        editor.handShankView.findViewById(R.id.tv_save_gamekey).performClick();
        idle();
        return editor;
    }

    /**
     * The keys are added locked (false), so touches are sent on as input. The vibrator runs only
     * while key W is held down.
     */
    @Test
    public void playedLayoutSendsKeysClicksAndWheel() {
        List<ToolKeyEntry> layout = List.of(entry(2, 0, 87, "W"), entry(1, 11, 0, "L"), entry(1, 13, 0, "up"));
        keys.addToolKeys(new ArrayList<>(layout), false);
        keys.setVibrateEnabled(true);
        idle();
        ShadowVibrator vibrator = shadowOf((Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE));
        press(keys.keyViews.get(0), MotionEvent.ACTION_DOWN);
        assertTrue(vibrator.isVibrating());
        press(keys.keyViews.get(0), MotionEvent.ACTION_UP);
        assertFalse(vibrator.isVibrating());
        // Taps the left-button key and the wheel key. The wheel key produces a single CT_WHEEL_UP
        // call, not a down and up pair.
        for (View v : keys.keyViews.subList(1, 3)) {
            tap(v);
        }

        assertEquals(List.of("setKeyboardClicked CT_KEY_DOWN 87", "setKeyboardClicked CT_KEY_UP 87",
                "setMouseClicked CT_L_DOWN", "setMouseClicked CT_L_UP", "setMouseClicked CT_WHEEL_UP"), sent());
    }

    /**
     * A CANCEL must release the key just like an UP, otherwise key 87 would stay held on the
     * remote side.
     */
    @Test
    public void cancelledPressOnALockedKeyReleasesIt() {
        keys.addToolKeys(new ArrayList<>(List.of(entry(2, 0, 87, "W"))), false);
        idle();
        press(keys.keyViews.get(0), MotionEvent.ACTION_DOWN);
        press(keys.keyViews.get(0), MotionEvent.ACTION_CANCEL);

        assertEquals(List.of("setKeyboardClicked CT_KEY_DOWN 87", "setKeyboardClicked CT_KEY_UP 87"), sent());
    }

    /**
     * The strip is added unlocked (true), so a touch moves it instead of sending input. A move to
     * x = 5000 gets clamped to the right edge.
     */
    @Test
    public void topStripDraggedToTheRightEdgeStaysOnScreen() {
        keys.addToolKeys(new ArrayList<>(List.of(entry(4, 41, 0, "S"))), true);
        idle();
        View strip = keys.keyViews.get(0);
        int width = strip.getWidth();
        press(strip, MotionEvent.ACTION_DOWN);
        press(strip, MotionEvent.ACTION_MOVE, 5000, 5);
        idle();

        // Expected left edge is the parent width minus the strip width. For example, a 960-wide
        // parent and a 200-wide strip give 760, stored as locationX of about 0.792.
        int left = keys.parentLayout.getWidth() - width;
        assertEquals(left, strip.getLeft());
        assertEquals((float) left / keys.parentLayout.getWidth(), keys.getKeyEntries().get(0).getLocationX(), 0.001f);
    }

    /**
     * Tapping a type 1/15 key turns the activity's leftClickMode off. Removing all keys turns it
     * back on. Neither step sends any input.
     */
    @Test
    public void toggleKeyFlipsTheActivityClickMode() {
        keys.addToolKeys(new ArrayList<>(List.of(entry(1, 15, 0, "T"))), false);
        idle();
        tap(keys.keyViews.get(0));
        assertFalse(controller.get().leftClickMode);

        keys.removeAllKeyViews();
        assertTrue(controller.get().leftClickMode);
        assertTrue(sent().isEmpty());
    }

    /**
     * Calls the rocker listener directly, without views. Each call yields two key codes, and the
     * third argument picks key down (false) or key up (true).
     */
    @Test
    public void rockerDiagonalSendsTwoKeys() {
        keys.rockerKeyListener.onKeyEvent(31, 345, false);
        keys.rockerKeyListener.onKeyEvent(34, 348, true);

        assertEquals(List.of("setKeyboardClicked CT_KEY_DOWN 65", "setKeyboardClicked CT_KEY_DOWN 87",
                "setKeyboardClicked CT_KEY_UP 39", "setKeyboardClicked CT_KEY_UP 40"), sent());
    }

    /**
     * Each rocker is pressed near the top middle (width/2, height/10) and then cancelled. Every
     * press must produce a matching release, and the third rocker must not stay marked as pressed.
     */
    @Test
    public void cancelledRockerGestureReleasesTheHeldDirection() {
        keys.addToolKeys(new ArrayList<>(List.of(entry(3, 34, 0, ""), entry(3, 33, 0, ""), entry(3, 31, 0, ""))), false);
        idle();
        for (View rocker : keys.keyViews) {
            float x = rocker.getWidth() / 2f, y = rocker.getHeight() / 10f;
            press(rocker, MotionEvent.ACTION_DOWN, x, y);
            press(rocker, MotionEvent.ACTION_CANCEL, x, y);
        }
        assertFalse(((app.ui.rocker.HandShankView) keys.keyViews.get(2)).isPressed);
        assertEquals(List.of("setKeyboardClicked CT_KEY_DOWN 38", "setKeyboardClicked CT_KEY_UP 38",
                "setKeyboardClicked CT_KEY_DOWN 87", "setKeyboardClicked CT_KEY_UP 87",
                "setKeyboardClicked CT_KEY_DOWN 87", "setKeyboardClicked CT_KEY_UP 87"), sent());
    }

    /**
     * Tapping an unlocked key opens a counter dialog instead of sending input. Plus raises the
     * entry's radius; delete removes both the view and its entry.
     */
    @Test
    public void unlockedKeyCounterDialogResizesAndRemoves() {
        keys.addToolKeys(new ArrayList<>(List.of(entry(2, 0, 87, "W"))), true);
        idle();
        KeyHandleView key = (KeyHandleView) keys.keyViews.get(0);
        tap(key);
        ShadowDialog.getLatestDialog().findViewById(R.id.counter_plus).performClick();
        assertTrue(key.getToolKeyEntry().getKeyRadiusSize() > 0.1f);

        ShadowDialog.getLatestDialog().findViewById(R.id.counter_delete).performClick();
        assertNull(key.getParent());
        assertTrue(keys.getKeyEntries().isEmpty());
        assertTrue(sent().isEmpty());
    }

    /**
     * Builds an editor by hand and adds two keys. Tapping the first selects it, so the size seek
     * bar and the delete button act only on that key.
     */
    @Test
    public void editorSelectsResizesAndDeletesKeys() {
        HandShankPanel panel = openPanel();
        panel.createKey("mine");
        idle();
        HandShankKeyView editor = (HandShankKeyView) keys.parentLayout.getChildAt(keys.parentLayout.getChildCount() - 1);
        subscribers.add(editor);
        keys.addEditKeyOrLetterView(entry(1, 11, 0, "L"), editor.keyContainer);
        keys.addEditKeyOrLetterView(entry(2, 0, 87, "W"), editor.keyContainer);
        idle();
        View left = keys.getEditKeyViews().get(0);
        tap(left);

        ((SeekBar) editor.handShankView.findViewById(R.id.key_size_seekbar)).setProgress(80);
        assertTrue(keys.getEditKeyEntries().get(0).getKeyRadiusSize() > 0.1f);
        // The unselected W key keeps the radius of exactly 0.1 set by entry().
        assertEquals(0.1f, keys.getEditKeyEntries().get(1).getKeyRadiusSize(), 0f);

        editor.handShankView.findViewById(R.id.tv_delete).performClick();
        assertNull(left.getParent());
        assertEquals(87, keys.getEditKeyEntries().get(0).getKeyCode());
        assertEquals(1, keys.getEditKeyEntries().size());
    }

    @Test
    public void selectingALayoutKeepsOnlyItSelected() {
        // Both saved layouts copy the same edit entries. They differ only by name and by the id
        // the database returns.
        keys.getEditKeyEntries().add(entry(2, 0, 87, "W"));
        long first = keys.saveKeyToDb("first", "1", false, 0);
        long second = keys.saveKeyToDb("second", "1", false, 0);
        HandShankPanel panel = openPanel();

        // Adapter positions 1 and 2 hold the two saved layouts. Clicking the second must clear the
        // first's selectStatus in the database and move the adapter's selection to it.
        panel.keyList.findViewHolderForAdapterPosition(1).itemView.performClick();
        panel.keyList.findViewHolderForAdapterPosition(2).itemView.performClick();

        List<UserOperateKey> stored = GameKeyDatabaseHelper.getUserKeysNotOfType10();
        assertEquals(first, stored.get(0).getId());
        assertEquals(0, stored.get(0).getSelectStatus());
        assertEquals(second, stored.get(1).getId());
        assertEquals(1, stored.get(1).getSelectStatus());
        assertEquals(second, panel.keyAdapter.getSelectedKey().getId());
    }

    @Test
    public void savedLayoutReloadsWithEqualEntriesAndIsUploaded() {
        HandShankPanel panel = openPanel();
        createAndSave(panel, "mine");
        UserOperateKey saved = GameKeyDatabaseHelper.getUserKeysNotOfType10().get(0);
        List<ToolKeyEntry> edited = new ArrayList<>(keys.getEditKeyEntries());

        List<ToolKeyEntry> reloaded = GameKeyDatabaseHelper.getToolKeysByMapId(saved.getId());
        assertEquals(1, edited.size());
        assertEquals(stored(edited), stored(reloaded));
        assertEquals("mine", saved.getKeyMapName());
        // The screenshot path is the directory returned by b.s.v.storageDir(), then
        // /handshankImage/, then the row id and .png.
        assertTrue(new File(b.s.v.storageDir() + "/handshankImage/" + saved.getId() + ".png").exists());
        Map<?, ?> upload = (Map<?, ?>) posted.of(2019).get(0).data;
        assertEquals(1, upload.get("status"));
        assertEquals(JSON.toJSONString(edited), upload.get("keyValue"));
    }

    @Test
    public void uploadReplyStoresServerIdOrReportsFailure() {
        HandShankPanel panel = openPanel();
        HandShankKeyView editor = createAndSave(panel, "mine");
        int id = GameKeyDatabaseHelper.getUserKeysNotOfType10().get(0).getId();

        EventBus.getDefault().post(new MessageEvent(100015, Map.of("id", id, "keyId", 0)));
        idle();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        assertNotNull(editor.getParent());

        EventBus.getDefault().post(new MessageEvent(100015, Map.of("id", id, "keyId", 55)));
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(55, GameKeyDatabaseHelper.getUserKeysNotOfType10().get(0).getUserDefinedKeyId());
        assertNull(editor.getParent());
    }

    @Test
    public void officialAndCloudLayoutsAreStored() {
        // Setup posts exactly one code-2010 event. Opening the panel posts a 2018 event whose data
        // is handle 2, type 2.
        assertEquals(1, posted.of(2010).size());
        HandShankPanel panel = openPanel();
        assertEquals(Map.of("handle", 2, "type", 2), posted.of(2018).get(0).data);
        String keyValue = JSON.toJSONString(List.of(entry(2, 0, 87, "W")));

        // The official reply (100010) is stored with type "3", taken from keyConfigId 3 and marked
        // isOnServer = 1. The cloud reply (100016) is stored with its keyId as userDefinedKeyId
        // and appears at adapter position 1.
        Map<String, Object> official = new HashMap<>(Map.of("id", 9, "keyConfigId", 3, "keyName", "FPS", "keyValue", keyValue));
        EventBus.getDefault().post(new MessageEvent(100010, Map.of("value", List.of(official))));
        Map<String, Object> cloud = new HashMap<>(Map.of("keyId", 21, "keyName", "cloud", "handle", 2, "keyValue", keyValue));
        EventBus.getDefault().post(new MessageEvent(100016, Map.of("keyConfigs", List.of(cloud))));
        idle();

        UserOperateKey fps = GameKeyDatabaseHelper.findUserKeyByNameAndType("FPS", "3");
        assertEquals(1, fps.getIsOnServer());
        assertEquals(87, GameKeyDatabaseHelper.getToolKeysByMapId(fps.getId()).get(0).getKeyCode());
        UserOperateKey stored = GameKeyDatabaseHelper.getUserKeysNotOfType10().get(0);
        assertEquals("cloud", stored.getKeyMapName());
        assertEquals(21, stored.getUserDefinedKeyId());
        assertEquals("cloud", panel.keyAdapter.keys.get(1).getKeyMapName());
    }

    @Test
    public void speedSeekBarSetsKitAndRemoteSpeedMovesIt() {
        HandShankPanel panel = openPanel();
        panel.seekBar.setProgress(40);
        assertEquals(8, kit.mouseSpeed);

        keys.setSpeedProgress(3);
        assertEquals(15, panel.seekBar.getProgress());
    }
}
