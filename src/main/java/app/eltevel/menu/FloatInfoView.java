/*
 * A draggable floating layout that shows two numeric readouts and, on a tap, toggles the menu of
 * the activity held by its FloatMenuHost listener. attachToWindow adds it to a WindowManager and
 * keeps that manager so drags can move the window; detachFromWindow clears it and removes the
 * view. Touch handling separates taps from drags with the system touch slop. The window only moves
 * once the finger has gone past the slop from where it went down, and a release that never crossed
 * it counts as a tap.
 */
package app.eltevel.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.client.arctrl.FloatMenuHost;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import util.window.LayoutParamsFactory;

public class FloatInfoView extends RelativeLayout {
    public Context context;
    public TextView valueText;
    public TextView countText;
    public int screenWidth;
    public int screenHeight;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public boolean attached = false;
    public int downX;
    public int downY;
    public int lastX;
    public int lastY;
    public boolean tapping;
    /**
     * Scaled system distance in pixels a finger may travel before a touch stops counting as a tap.
     */
    public int touchSlop;
    public FloatMenuButtonListener menuListener;

    public FloatInfoView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.context = context;

        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_float_info_layout, this, true);

        ViewConfiguration conf = ViewConfiguration.get(this.context);
        touchSlop = conf.getScaledTouchSlop();

        layoutParams = LayoutParamsFactory.create(this.context, false);
        // Initial offsets in raw pixels: a 1080 by 2340 screen gives x = 800 and y = 780 - 150 =
        // 630.
        layoutParams.x = this.screenWidth - 280;
        layoutParams.y = this.screenHeight / 3 - 150;
        Log.d("sss", "init mLayoutParams.x = " + layoutParams.x + " mLayoutParams.y = " + layoutParams.y);
        valueText = findViewById(R.id.fps_bitrate);
        countText = findViewById(R.id.packages_count);
    }

    /**
     * The manager is stored even when already attached, and the attached flag keeps a second call
     * from adding the view again.
     */
    public void attachToWindow(WindowManager windowManager) {
        this.windowManager = windowManager;
        Log.d("sss", "init mLayoutParams.x onMeasure attachToWindow ");
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
        }

    }

    /**
     * The field is cleared first so later drags stop updating the layout. Removal goes through the
     * passed manager, and is immediate for an Activity context.
     */
    public void detachFromWindow(WindowManager windowManager) {
        this.windowManager = null;
        if (attached) {
            Context context = getContext();
            if (context instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            attached = false;
        }
    }

    public FloatMenuButtonListener getFloatMenuButtonListener() {
        return menuListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * With a slop of 8, a press at (100, 200) moving to (105, 203) stays a tap and nothing moves,
     * but lastX becomes 105. A move to (112, 203) is 12 from the press, which ends the tap, and
     * shifts x by only 7, so the motion inside the slop is never applied.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = rawX;
                downY = rawY;
                lastX = downX;
                lastY = downY;
                tapping = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int currentX = (int) event.getRawX();
                int currentY = (int) event.getRawY();

                int fromDown_X = currentX - downX;
                int fromDown_Y = currentY - downY;

                int deltaMoveX = currentX - lastX;
                int deltaMoveY = currentY - lastY;
                if (Math.abs(fromDown_X) > touchSlop || Math.abs(fromDown_Y) > touchSlop) {
                    tapping = false;
                }

                lastX = currentX;
                lastY = currentY;
                if (!tapping) {
                    layoutParams.x += deltaMoveX;
                    layoutParams.y += deltaMoveY;
                    if (windowManager != null) {
                        windowManager.updateViewLayout(this, layoutParams);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The button is tapped if tapping is still true.
                if (tapping) {
                    if (menuListener != null) {
                        // menuListener must be a FloatMenuHost, or this cast throws
                        // ClassCastException.
                        ARCtrlActivity.toggleMenuOf(((FloatMenuHost) menuListener).activity);
                    }
                }
                break;
        }

        return true;
    }

    public void setFloatMenuButtonListener(FloatMenuButtonListener menuButtonListener) {
        this.menuListener = menuButtonListener;
    }

    /**
     * The first argument is divided by 1000 and shown with one decimal, so 30500 displays as 30.5;
     * the second is shown as a plain integer. Either text is skipped if its view was not found.
     */
    public void updateValues(int vFps, int vKbps) {
        if (valueText != null) {
            valueText.setText(String.format("%.1f", vFps * 0.001d));
        }
        if (countText != null) {
            countText.setText(vKbps + "");
        }
    }


    public interface FloatMenuButtonListener {
    }
}
