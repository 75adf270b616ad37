/*
 * Checks gamepad-style (handle) layouts through the activity's float menu. Most tests open the
 * menu with the Back key, switch to its key-map tab and pick a layout from the
 * HandShankLayoutPanel. Closing the menu with backImage then plays that layout, and the assertions
 * read the keys held by the kit's pc object. Other tests cover saving a new handle layout through
 * the overlay editor with its server reply, dragging a bare HandShankEditPanel, and upgrading a
 * version-1 database.
 */
package app.gamekey.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import org.ar.rtvnc_kit.RTVncKit;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.eltevel.menu.ControlMenuView;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.view.ToolKeyManager;
import app.remote.client.model.event.MessageEvent;
import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.arctrl.ARCtrlActivityTest;
import cn.dradador.pole_star.data.ToolKeyEntry;
import cn.dradador.pole_star.data.UserOperateKey;

/** Handle (gamepad) layouts: the key-map tab of the menu, play on the remote PC stand-in, the editor and the database. */
@RunWith(RobolectricTestRunner.class)
public class HandleLayoutTest {
    /**
     * Collects posted MessageEvents by code. It is registered only inside openMenu.
     */
    private final ARCtrlActivityTest.Posted posted = new ARCtrlActivityTest.Posted();
    private ActivityController<ARCtrlActivity> controller;
    private ToolKeyManager keys;
    private RTVncKit kit;

    @After
    public void tearDown() {
        // Null when a test never calls openMenu, such as the database-upgrade test.
        if (controller != null) {
            // The state is read once. A RESUMED activity therefore goes through all three steps,
            // in the order the lifecycle requires.
            Lifecycle.State state = controller.get().getLifecycle().getCurrentState();
            if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause();
            if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop();
            if (state.isAtLeast(Lifecycle.State.CREATED)) controller.destroy();
        }
        EventBus.getDefault().unregister(posted);
    }

    /** The remote-control screen connected to a PC, with the menu opened by the Back key. */
    private ControlMenuView openMenu() {
        // Everything a test needs is built here rather than in a @Before method, so tests that
        // skip the activity avoid this cost.
        PoleStarApplication.Companion.getInstance().initDbHelper();
        kit = PoleStarApplication.Companion.getInstance().getRtvncKit();
        EventBus.getDefault().register(posted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARCtrlActivity.class)
                .putExtra("userid", "office-pc").putExtra("password", "office123")
                .putExtra("gameId", "").putExtra("customerId", "7");
        controller = Robolectric.buildActivity(ARCtrlActivity.class, intent).setup();
        idle();
        keys = controller.get().toolKeyManager;
        // Back is delivered straight to onKeyDown. It opens floatMenu instead of leaving the
        // screen.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Moves the main looper clock forward 100 ms so that delayed work from the Back handling
        // runs. idle() alone runs only the tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get().floatMenu;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action) {
        touch(v, action, 5, 5);
    }

    /**
     * Down time and event time are the same, and the event is sent through dispatchTouchEvent.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static String describe(List<ToolKeyEntry> entries) {
        StringBuilder sb = new StringBuilder();
        for (ToolKeyEntry e : entries) {
            sb.append(e.getToolType()).append('/').append(e.getSelectType()).append('@').append(e.getLocationX())
                    .append(',').append(e.getLocationY()).append(',').append(e.getKeyRadiusSize()).append(';');
        }
        return sb.toString();
    }

    /**
     * Clicking the key-map tab fills menu.handShankView, which is then returned.
     */
    private HandShankLayoutPanel openKeyMap(ControlMenuView menu) {
        menu.findViewById(R.id.menu_keymap).performClick();
        idle();
        return menu.handShankView;
    }

    @Test
    public void officialHandleLayoutPlaysLockedAndATriggerReachesThePc() {
        ControlMenuView menu = openMenu();
        HandShankLayoutPanel panel = openKeyMap(menu);
        // Position 0 is the official handle layout. Selecting it sets type 10 and isOffice.
        panel.keyList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(10, menu.selectedGameKeyType);
        assertTrue(menu.isOffice);

        // Closing the menu plays the selected layout. All 15 keys are attached directly to
        // parentLayout, locked.
        menu.backImage.performClick();
        idle();
        assertEquals(15, keys.keyViews.size());
        // The view at index 8 is a trigger key. It holds code 81 on the pc only while touched.
        TriggerKeyView lb = (TriggerKeyView) keys.keyViews.get(8);
        assertSame(keys.parentLayout, lb.getParent());
        assertFalse("locked", lb.mIsMove);
        touch(lb, MotionEvent.ACTION_DOWN);
        assertTrue(kit.pc.heldKeys.contains(81));
        touch(lb, MotionEvent.ACTION_UP);
        assertFalse(kit.pc.heldKeys.contains(81));

        FourDirectionRockerView stick = (FourDirectionRockerView) keys.keyViews.stream()
                .filter(v -> v instanceof FourDirectionRockerView).findFirst().get();
        // Pushes the stick upward to 80% of its outer radius, inside the ring, so a direction is
        // held. The cancel at the same point must empty heldKeys.
        touch(stick, MotionEvent.ACTION_DOWN, stick.centerX, stick.centerY - stick.outerRadius * 0.8f);
        assertFalse("up held", kit.pc.heldKeys.isEmpty());
        touch(stick, MotionEvent.ACTION_CANCEL, stick.centerX, stick.centerY - stick.outerRadius * 0.8f);
        assertTrue("a cancelled push is released", kit.pc.heldKeys.isEmpty());
    }

    @Test
    public void editPanelBuiltBeforeItsParentIsLaidOutIsDraggedInsideIt() {
        // The panel is built while its parent still has no size and is measured only afterwards.
        // The drag therefore has to use the parent's bounds as they are when it happens.
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        HandShankEditPanel panel = new HandShankEditPanel(RuntimeEnvironment.getApplication(), parent, parent, null);
        parent.addView(panel);
        parent.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 960, 540);

        // A drag of (100, 50) from (5, 5) stays well inside 960x540, so the margins should equal
        // the drag distance exactly.
        touch(panel, MotionEvent.ACTION_DOWN, 5, 5);
        touch(panel, MotionEvent.ACTION_MOVE, 105, 55);
        touch(panel, MotionEvent.ACTION_UP, 105, 55);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) panel.getLayoutParams();
        assertEquals(100, params.leftMargin);
        assertEquals(50, params.topMargin);
    }

    @Test
    public void selectedUserHandleLayoutIsPlayedFromTheDatabase() {
        ControlMenuView menu = openMenu();
        ToolKeyEntry stick = new ToolKeyEntry();
        stick.setToolType(5);
        stick.setSelectType(55);
        stick.setLocationX(0.1f);
        stick.setLocationY(0.5f);
        // Rocker entry of type 5/55. Its values are checked to survive the save and reload
        // unchanged.
        stick.setKeyRadiusSize(0.189f);
        keys.getEditKeyEntries().add(stick);
        keys.saveKeyToDb("pad", "10", false, 0);
        // Clearing the edit list proves that the played rocker comes from the database, not from
        // memory.
        keys.clearEditKeyEntries();
        HandShankLayoutPanel panel = openKeyMap(menu);

        // Position 1 is the user layout saved above, so isOffice stays false.
        panel.keyList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(10, menu.selectedGameKeyType);
        assertFalse(menu.isOffice);
        menu.backImage.performClick();
        idle();
        HandShankRockerView played = (HandShankRockerView) keys.keyViews.get(0);
        assertEquals(describe(List.of(stick)), describe(List.of(played.getToolKeyEntry())));
        // A played layout must be locked, so its rocker cannot be moved.
        assertFalse("locked", played.unlocked);
    }

    @Test
    public void newHandleLayoutIsSavedWithScreenshotUploadedAndReloads() {
        ControlMenuView menu = openMenu();
        HandShankLayoutPanel panel = openKeyMap(menu);
        // The add item opens a naming dialog. Confirming it adds a KeyOverlayController as the
        // last child of parentLayout.
        panel.keyAdapter.addView.performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.name_input)).setText("pad");
        name.findViewById(R.id.name_confirm).performClick();
        KeyOverlayController editor = (KeyOverlayController) keys.parentLayout.getChildAt(keys.parentLayout.getChildCount() - 1);
        // Opens a dialog whose content view's first child is a grid of key kinds. Clicking grid
        // children 0 and 6 adds two entries.
        editor.handShankView.findViewById(R.id.tv_size_plus).performClick();
        ViewGroup grid = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        grid.getChildAt(0).performClick();
        grid.getChildAt(6).performClick();
        idle();
        // The entries are copied before tv_create, so the comparison uses what was edited even if
        // saving changes the live list.
        List<ToolKeyEntry> edited = new ArrayList<>(keys.getEditKeyEntries());
        editor.handShankView.findViewById(R.id.tv_create).performClick();
        idle();

        UserOperateKey saved = GameKeyDatabaseHelper.getUserKeysOfType10().get(0);
        assertEquals("pad", saved.getKeyMapName());
        assertEquals(describe(edited), describe(GameKeyDatabaseHelper.getToolKeysByMapId(saved.getId())));
        assertEquals(2, edited.size());
        assertTrue(new File(b.s.v.storageDir() + "/handshankImage/" + saved.getId() + ".png").exists());
        List<MessageEvent> uploads = posted.of(2019);
        // Only the latest 2019 upload is checked, because it belongs to this save. A handle layout
        // is sent with handle 1.
        Map<?, ?> upload = (Map<?, ?>) uploads.get(uploads.size() - 1).data;
        assertEquals(1, upload.get("handle"));

        // A non-zero keyId reply is stored as userDefinedKeyId and removes the editor. The new
        // layout then sits second from the end of the adapter list.
        EventBus.getDefault().post(new MessageEvent(100015, Map.of("id", saved.getId(), "keyId", 31)));
        idle();
        assertEquals(31, GameKeyDatabaseHelper.getUserKeysOfType10().get(0).getUserDefinedKeyId());
        assertEquals(-1, keys.parentLayout.indexOfChild(editor));
        assertEquals("pad", panel.keyAdapter.keys.get(panel.keyAdapter.getItemCount() - 2).getKeyMapName());
    }

    @Test
    public void openingAVersion1DatabaseAddsTheLaterColumns() {
        // A database file is created by hand with version 1, having only the four original
        // columns.
        File file = RuntimeEnvironment.getApplication().getDatabasePath("old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table user_key_map(id integer primary key autoincrement, userId integer, gameKeyName text, gameKeyType text)");
        old.execSQL("insert into user_key_map(userId, gameKeyName, gameKeyType) values (0, 'old', '10')");
        old.setVersion(1);
        // Closed before the helper opens the same file at version 4, which triggers the upgrade.
        old.close();

        SQLiteDatabase db = new GameKeyDatabaseHelper(RuntimeEnvironment.getApplication(), "old.db", null, 4).getWritableDatabase();
        db.execSQL("update user_key_map set isOnServer = 1, userDefinedKeyId = 5, screenShotUrl = 'u', selectStatus = 1");
        assertEquals(4, db.getVersion());
        db.close();
    }
}
