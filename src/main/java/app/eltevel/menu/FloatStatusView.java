/*
 * A draggable floating panel, added through the activity's own WindowManager, that shows two
 * integers and a close button. The constructor reads the real display size, inflates the panel and
 * builds left-top anchored, non-focusable window parameters. attachToWindow places the panel near
 * the right edge, two thirds of the way down. Dragging moves the window once the finger passes the
 * touch slop, and a release without a drag calls the MenuClickListener. The close button posts an
 * event on the default EventBus before removeFromWindow takes the panel off and drops the manager
 * reference.
 */
package app.eltevel.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.client.model.event.MessageEvent;
import cn.dradador.pole_star.R;

import org.greenrobot.eventbus.EventBus;

public class FloatStatusView extends RelativeLayout {
    public Context context;
    public TextView firstText;
    public TextView secondText;
    public ImageView closeButton;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public boolean attached = false;
    public int screenWidth;
    public int screenHeight;

    public int downX;
    public int downY;
    public int lastX;
    public int lastY;
    public boolean tapping;
    public int touchSlop;
    public MenuClickListener menuListener;

    public FloatStatusView(Activity activity) {
        super(activity);
        this.context = activity;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas covered by system bars, so
        // the positions below are in whole-screen pixels.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If no inflater is returned, the text and button fields stay null and no close listener
        // is set; refreshData checks for the null texts.
        if (inflater != null) {
            inflater.inflate(R.layout.activity_float_status_layout, this, true);
            firstText = findViewById(R.id.first_text);
            secondText = findViewById(R.id.second_text);
            closeButton = findViewById(R.id.close_btn);
            closeButton.setOnClickListener(clickListener);
        }

        ViewConfiguration conf = ViewConfiguration.get(this.context);
        touchSlop = conf.getScaledTouchSlop();

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window is added through the activity's WindowManager. FLAG_NOT_FOCUSABLE leaves key
        // input with the window behind, and left-top gravity makes x and y offsets from the
        // top-left corner.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams = params;
    }

    public void refreshData(int position, int time) {
        Log.d("sss", "refreshData");
        if (firstText != null) {
            firstText.setText(position + "");
        }
        if (secondText != null) {
            secondText.setText(time + "");
        }
    }

    /**
     * Removal happens only while attached, and is immediate for the Activity this view is built
     * with. The manager reference is cleared in either case, so drags no longer update the window.
     */
    public void removeFromWindow() {
        if (attached) {
            if (context instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            attached = false;
        }
        windowManager = null;
    }

    /**
     * Only the close button's id is handled: it posts a MessageEvent to the subscribers of the
     * default EventBus, then takes the panel off the window.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_btn:

                    EventBus.getDefault().post(new MessageEvent(2008, true));
                    removeFromWindow();
                    break;

                default:
                    break;
            }
        }
    };


    public FloatStatusView.MenuClickListener getFloatMenuButtonListener() {
        return menuListener;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * The tap ends once either axis is more than touchSlop from the press. From then on, each move
     * shifts the window by the step since the last event: a move from (300, 500) to (306, 498)
     * adds 6 to x and -2 to y. Every event is consumed.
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
                        menuListener.onMenuClick();
                    }
                }
                break;
        }

        return true;
    }


    public void setFloatMenuButtonListener(FloatStatusView.MenuClickListener menuButtonListener) {
        this.menuListener = menuButtonListener;
    }


    /**
     * Position is reset on each attach. A 1080 by 2340 screen gives x = 980 and y = 780 * 2 =
     * 1560, with the third taken by integer division before doubling. Adding only while not
     * attached keeps the view from being added twice.
     */
    public void attachToWindow() {
        Log.d("sss", "attachToWindow mScreenWidth = " + screenWidth
                + " mScreenHeight = " + screenHeight + " isAdded = " + attached);
        if (!attached) {
            layoutParams.x = screenWidth - 100;
            layoutParams.y = (screenHeight / 3) * 2;
            windowManager.addView(this, layoutParams);

            attached = true;
        }

    }


    public interface MenuClickListener {
        void onMenuClick();
    }
}
