/*
 * Sends touch, mouse, key and wheel input to an open ARCtrlActivity and checks the lines the kit
 * logs and the remote PC state it keeps: cursor, held buttons and held keys. open binds a 960x540
 * surface over a 1280x720 stream, idles so setup calls settle, then sets mark. sent returns only
 * log lines after mark, so each test compares exact sequences of what its own input produced.
 * Tests checking a second gesture move mark forward first. Input is built as MotionEvents by touch
 * and fed through the real views' dispatch methods.
 */
package cn.dradador.pole_star.arctrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import org.ar.rtvnc_kit.RTVncKit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.view.SoftInputKeyView;

/** Each input of the remote screen reaches the remote PC stand-in (remote_pcs.properties) as the right calls. */
@RunWith(RobolectricTestRunner.class)
public class ARCtrlInputTest {
    private ActivityController<ARCtrlActivity> controller;
    private ARCtrlActivity activity;
    private RTVncKit kit;
    /**
     * Index in the kit log where this test's input begins; everything before it is connection and
     * video setup.
     */
    private int mark;

    /** Opens the screen on a PC, binds a 960x540 surface (stream 1280x720) and starts reading the log. */
    private void open(String account, String password, String gameId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARCtrlActivity.class)
                .putExtra("userid", account).putExtra("password", password).putExtra("gameId", gameId);
        controller = Robolectric.buildActivity(ARCtrlActivity.class, intent).setup();
        activity = controller.get();
        // Taken from the screen, so sent reads the log of the kit that this screen's session uses.
        kit = activity.vncKit;
        activity.surfaceCreated(activity.surfaceView.getHolder());
        activity.surfaceChanged(activity.surfaceView.getHolder(), 0, 960, 540);
        // 1000 ms lets connect and video binding finish, so none of their calls fall after mark.
        idleFor(1000);
        mark = kit.getLog().size();
    }

    @After
    public void tearDown() {
        // Only a still-resumed screen is unwound.
        if (controller != null && controller.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            controller.pause().stop().destroy();
        }
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private List<String> sent() {
        List<String> log = kit.getLog();
        // Log lines since mark in call order; it is called afresh after each input.
        return log.subList(mark, log.size());
    }

    /** A touch-screen event with one finger per (x, y) pair. */
    private static MotionEvent touch(int action, float... xy) {
        // xy holds x then y per finger, so (100, 100, 200, 100) is two fingers; an odd trailing
        // value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids 0 to n-1 in order, matching the POINTER_2 and POINTER_3 actions the tests use
            // for the second and third finger.
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // No meta or button state, precision 1, device 0, no edge flags; the touchscreen source
        // makes the views treat it as a finger.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    private void onSurface(MotionEvent... events) {
        for (MotionEvent e : events) {
            activity.surfaceView.dispatchTouchEvent(e);
        }
    }

    @Test
    public void tapIsLeftClickAndDoubleTapIsDoubleClick() {
        open("office-pc", "office123", "");
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100), touch(MotionEvent.ACTION_UP, 100, 100));
        idleFor(400);
        // The lift first sends a left-up; the down and up of the click arrive only after the 400
        // ms idle passes with no second tap.
        assertEquals(List.of("setMouseClicked CT_L_UP", "setMouseClicked CT_L_DOWN", "setMouseClicked CT_L_UP"), sent());

        mark = kit.getLog().size();
        // A second tap 100 ms after the first turns the pair into one double-click, and no
        // separate left-down is sent.
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100), touch(MotionEvent.ACTION_UP, 100, 100));
        idleFor(100);
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100), touch(MotionEvent.ACTION_UP, 100, 100));
        idleFor(400);
        assertTrue(sent().contains("setMouseClicked CT_L_DB_CLICK"));
        assertTrue(!sent().contains("setMouseClicked CT_L_DOWN"));
    }

    @Test
    public void liftingTheSecondFingerIsRightClick() {
        open("office-pc", "office123", "");
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100),
                touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100),
                touch(MotionEvent.ACTION_POINTER_2_UP, 100, 100, 200, 100),
                touch(MotionEvent.ACTION_UP, 100, 100));
        // Lifting the second finger sends right down and up together; the final lift adds only a
        // left-up.
        assertEquals(List.of("setMouseClicked CT_R_DOWN", "setMouseClicked CT_R_UP", "setMouseClicked CT_L_UP"), sent());
    }

    @Test
    public void holdingStillHoldsTheLeftButtonUntilLift() {
        open("office-pc", "office123", "");
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Moving touchDownTime 600 ms back makes the finger count as held. The next move, with no
        // travel, then presses left and keeps it until the lift.
        activity.touchDownTime -= 600;
        onSurface(touch(MotionEvent.ACTION_MOVE, 100, 100));
        assertTrue(kit.pc.heldButtons.contains("left"));
        onSurface(touch(MotionEvent.ACTION_UP, 100, 100));
        assertEquals(List.of("setMouseClicked CT_L_DOWN", "setMouseClicked CT_L_UP"), sent());
        assertTrue(kit.pc.heldButtons.isEmpty());
    }

    @Test
    public void twoFingersMovingUpScrollTheWheelWithoutRightClick() {
        open("office-pc", "office123", "");
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 300),
                touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 300, 200, 300),
                touch(MotionEvent.ACTION_MOVE, 100, 250, 200, 250),
                touch(MotionEvent.ACTION_POINTER_2_UP, 100, 250, 200, 250),
                touch(MotionEvent.ACTION_UP, 100, 250));
        // Two fingers moving 50 px up give one wheel-down step, and no right click is sent when
        // the second lifts.
        assertEquals(List.of("setMouseClicked CT_WHEEL_DOWN", "setMouseClicked CT_L_UP"), sent());
    }

    @Test
    public void fingerMoveMovesTheCursorAndKeepsTheOffset() {
        open("office-pc", "office123", "");
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100), touch(MotionEvent.ACTION_MOVE, 130, 120));
        idleFor(60);
        // 30x20 view px on a 960x540 surface -> 40x26.7 in the 1280x720 stream -> 60x40 on the 1920x1080 PC
        assertEquals(List.of("setCursorPosition 1280 720 40.0 26.666668"), sent());
        // The PC scales the stream position by 1920/1280 and 1080/720, so 40 and 26.67 become 60
        // and 40.
        assertEquals(60, kit.pc.cursorX, 0.01);
        assertEquals(40, kit.pc.cursorY, 0.01);
        // The 30 px view travel is kept both in operateInfo, as -30, and in remoteMouseX, as 30.
        assertEquals(-30, activity.operateInfo.getMouseLastX(), 0.01);
        assertEquals(30, activity.remoteMouseX, 0.01);
    }

    @Test
    public void hoveringMouseMovesTheCursor() {
        open("office-pc", "office123", "");
        // Measured by hand so the view has its 960x540 size. Its centre then maps to 640,360 of
        // the 1280x720 stream.
        activity.surfaceView.measure(View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY));
        // the surface is centred: view x = its left margin + 480
        MotionEvent hover = touch(MotionEvent.ACTION_HOVER_MOVE, (activity.screenWidth - 960) / 2 + 480, 270);
        // A mouse source sends the hover through the generic-motion path, not the touch path.
        hover.setSource(InputDevice.SOURCE_MOUSE);
        activity.surfaceView.dispatchGenericMotionEvent(hover);
        assertEquals(List.of("setCursorPosition 1280 720 640.0 360.0"), sent());
    }

    @Test
    public void hardwareKeysGoAsMappedCodesAndBackOpensTheMenu() {
        open("office-pc", "office123", "");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q));
        // KEYCODE_Q reaches the PC as 81 and stays held until its key-up.
        assertTrue(kit.pc.heldKeys.contains(81));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q));
        // Back is not sent to the PC; after the idle it has opened the menu instead.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idleFor(100);
        assertEquals(List.of("setKeyboardClicked CT_KEY_DOWN 81", "setKeyboardClicked CT_KEY_UP 81"), sent());
        assertTrue(activity.menuShown);
    }

    @Test
    public void wheelRingTurnsAreWheelSteps() {
        open("office-pc", "office123", "");
        View wheel = activity.findViewById(R.id.mouse_wheel_view);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // centre (100, 100); points at 45 and 75 degrees clockwise from the top
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 142.4f, 57.6f));
        // Turning clockwise from 45 to 75 degrees is one wheel-down step, and turning back is one
        // wheel-up.
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 158f, 84.5f));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 142.4f, 57.6f));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 142.4f, 57.6f));
        assertEquals(List.of("setMouseClicked CT_WHEEL_DOWN", "setMouseClicked CT_WHEEL_UP"), sent());
    }

    @Test
    public void threeFingersOpenTheSoftKeyboardWhoseKeysAreSent() {
        open("office-pc", "office123", "");
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100),
                touch(MotionEvent.ACTION_POINTER_2_DOWN, 100, 100, 200, 100),
                touch(MotionEvent.ACTION_POINTER_3_DOWN, 100, 100, 200, 100, 300, 100),
                touch(MotionEvent.ACTION_POINTER_3_UP, 100, 100, 200, 100, 300, 100),
                touch(MotionEvent.ACTION_POINTER_2_UP, 100, 100, 200, 100),
                touch(MotionEvent.ACTION_UP, 100, 100));
        // Three fingers down and up open the soft keyboard at full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.toolKeyManager.softInputView.getLayoutParams().width);
        SoftInputKeyView q = findKey(activity.toolKeyManager.softInputView, "Q");
        // Mark is reset so only the soft key's output is compared.
        mark = kit.getLog().size();
        q.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        q.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(List.of("setKeyboardClicked CT_KEY_DOWN 81", "setKeyboardClicked CT_KEY_UP 81"), sent());
        // a parent taking the gesture over cancels the press: the key is released all the same
        q.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        q.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 5));
        // After the cancel, no key is left held on the PC.
        assertTrue(kit.pc.heldKeys.isEmpty());

        // Done removes the keyboard and clears the manager's reference to it.
        activity.toolKeyManager.softInputView.findViewById(R.id.soft_input_done).performClick();
        assertNull(activity.toolKeyManager.softInputView);
    }

    /**
     * Depth-first search by keyLabel; it returns null if no key has that label, so the next
     * dispatch would fail the test.
     */
    private static SoftInputKeyView findKey(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SoftInputKeyView && label.equals(((SoftInputKeyView) child).keyLabel)) {
                return (SoftInputKeyView) child;
            }
            if (child instanceof ViewGroup) {
                SoftInputKeyView found = findKey((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void cloudGameTapGoesThroughTheTouchSlots() {
        open("cloud-game-1", "game789", "7");
        // gameId 7 turns on nvidiaMode, where a tap goes through the touch slots yet still ends as
        // a left down then up.
        assertTrue(activity.nvidiaMode);
        onSurface(touch(MotionEvent.ACTION_DOWN, 100, 100), touch(MotionEvent.ACTION_UP, 100, 100));
        List<String> sent = sent();
        // Only the last two entries are compared, because this mode logs more calls before them.
        assertEquals(List.of("setMouseClicked CT_L_DOWN", "setMouseClicked CT_L_UP"), sent.subList(sent.size() - 2, sent.size()));
        assertTrue(kit.pc.heldButtons.isEmpty());
    }
}
