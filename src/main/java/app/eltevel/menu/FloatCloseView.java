/*
 * A floating layout holding a close image, inflated and given window parameters so it can be shown
 * as its own window through a WindowManager. The constructor computes the window offsets from the
 * screen width. A tap on the image goes through CloseButtonClickListener to removeFromWindow,
 * which removes the view only while attached is true and then drops the window manager reference.
 */
package app.eltevel.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;
import util.window.LayoutParamsFactory;

public class FloatCloseView extends RelativeLayout {
    public Context context;
    public WindowManager windowManager;
    public int screenWidth;
    public ImageView closeButton;
    public WindowManager.LayoutParams layoutParams;
    public boolean attached = false;
    public boolean pressed;

    public FloatCloseView(Context context, int screenWidth, int screenHeight) {
        super(context);
        this.context = context;

        this.screenWidth = screenWidth;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_float_close_layout, this, true);
        closeButton = findViewById(R.id.iv_float_close);

        layoutParams = LayoutParamsFactory.create(this.context, false);
        // Places a 305dp-wide span in the horizontal middle: on a 1080px screen at density 3,
        // 305dp is 915px, so x = (1080 - 915) / 2 = 82 with integer division.
        layoutParams.x = (this.screenWidth - dpToPx(this.context, 305)) / 2;
        layoutParams.y = dpToPx(this.context, 3);

        closeButton.setOnClickListener(new CloseButtonClickListener(this));
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 3dp at density 2.625 is 7.875,
     * plus 0.5 gives 8.375, so 8.
     */
    public final int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returning true consumes every touch so none pass to views behind; only ACTION_DOWN records
     * anything.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return true;
    }

    /**
     * An Activity context uses removeViewImmediate, so the view is detached before the call
     * returns; other contexts use removeView.
     */
    public void removeFromWindow() {
        if (attached) {
            Context context = getContext();
            if (context instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            attached = false;
        }
        windowManager = null;
    }


}
