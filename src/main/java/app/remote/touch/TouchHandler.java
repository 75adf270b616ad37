/*
 * Follows one finger from down through moves to the end. touchDown resets the state and, for slot
 * 0 only, schedules dragStart on the main looper. touchMove turns each change in position into a
 * relative cursor shift in remote pixels and cancels the pending drag once the finger leaves the
 * tap box. endTouch only cancels the pending drag and never releases a button.
 */
package app.remote.touch;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import org.ar.rtvnc_kit.RTVncKit;
import org.ar.rtvnc_kit.utils.ARCommon;

/**
 * One finger of the cloud-game (nvidia) touch path. Slot 0 moves the remote mouse by relative shifts scaled to
 * refWidth x refHeight, and holding it still starts a drag (left button held). Taps and lifts are judged by the
 * activity from these fields.
 */
public class TouchHandler {
    /**
     * This is a square box, not a circle: the finger counts as still while both |dx| and |dy| stay
     * at 20 px or less.
     */
    public static final int TAP_DISTANCE = 20;
    public static final long DRAG_DELAY_MS = 650;

    public final RTVncKit vncKit;
    public final int pointerIndex;
    public final int refWidth;
    public final int refHeight;
    public final View target;
    public boolean cancelled;
    public boolean buttonHeld;
    public long touchDownTime;
    public int touchX, touchY;
    public int startX, startY;
    public boolean moved;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable dragStart = new Runnable() {
        @Override
        public void run() {
            // Checks the flags again when it fires, because a move or a cancel can arrive after it
            // was posted but before the 650 ms run out.
            if (!moved && !cancelled) {
                buttonHeld = true;
                vncKit.setMouseClicked(ARCommon.ARClickType.CT_L_DOWN);
            }
        }
    };

    public TouchHandler(RTVncKit vncKit, int pointerIndex, int refWidth, int refHeight, View target) {
        this.vncKit = vncKit;
        this.pointerIndex = pointerIndex;
        this.refWidth = refWidth;
        this.refHeight = refHeight;
        this.target = target;
    }

    public void touchDown(int x, int y) {
        startX = touchX = x;
        startY = touchY = y;
        touchDownTime = System.currentTimeMillis();
        cancelled = false;
        buttonHeld = false;
        moved = false;
        // Clears any drag left over from the previous touch, so at most one drag is ever pending
        // per handler.
        handler.removeCallbacks(dragStart);
        if (pointerIndex == 0) {
            handler.postDelayed(dragStart, DRAG_DELAY_MS);
        }
    }

    public void touchMove(int x, int y) {
        // Ignores repeats of the same point, so no zero-size shifts are sent.
        if (cancelled || (x == touchX && y == touchY)) {
            return;
        }
        if (!moved && !isWithinTapDistance(x, y)) {
            moved = true;
            handler.removeCallbacks(dragStart);
        }
        if (pointerIndex == 0) {
            // Scales the screen distance to the remote's size. For example, with refWidth 1920 on
            // a 960 px wide target, moving 10 px gives round(2.0 × 10) = 20. Shifts are sent even
            // inside the tap box.
            vncKit.setNvidiaCursorShift((int) Math.round(refWidth / (double) target.getWidth() * (x - touchX)),
                    (int) Math.round(refHeight / (double) target.getHeight() * (y - touchY)));
        }
        // Moves the last point forward so the next shift is measured from here and not from
        // startX/startY.
        touchX = x;
        touchY = y;
    }

    public void endTouch() {
        handler.removeCallbacks(dragStart);
    }

    public boolean isWithinTapDistance(int x, int y) {
        return Math.abs(x - startX) <= TAP_DISTANCE && Math.abs(y - startY) <= TAP_DISTANCE;
    }
}
