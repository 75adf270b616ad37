/*
 * Draggable RelativeLayout that inflates layout_handshank_drag and moves itself within a window
 * whose width and height are fixed at construction. onMeasure records the view's size, its centre
 * and the largest centred square, stored in bounds. onTouchEvent tracks each gesture; once the
 * movement passes the tap threshold, moveView shifts the view's margins by the offset from the
 * touch-down point, clamped to the window. Each move also writes the new position into the shared
 * ToolKeyEntry. setLockMode turns dragging off and on through moveEnabled.
 */
package app.gamekey.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class HandShankDragView extends RelativeLayout {

    public Context context;
    public int windowWidth;
    public int windowHeight;
    public int measuredWidth;
    public int measuredHeight;
    public float downX;
    public float downY;
    public RelativeLayout contentLayout;
    /**
     * The entry is held by reference, and moveView updates its location fields in place, so any
     * holder of the same object sees the drag result.
     */
    public ToolKeyEntry toolKeyEntry;

    public RelativeLayout.LayoutParams contentLayoutParams;
    public int touchSlop;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    /**
     * Movement accumulated since the last touch-down, reset on up or cancel. It is compared with
     * 10 pixels to tell a tap from a drag.
     */
    public float totalDeltaX;
    public float totalDeltaY;
    /**
     * True from touch-down until the accumulated movement exceeds 10 pixels on either axis. It
     * does not return to true within the same gesture.
     */
    public boolean isTap;
    public float centerX;
    public float centerY;

    /**
     * 摇杆控制的按键是否能移动
     */
    public boolean moveEnabled = true;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Integer division happens before the conversion to float, so a width of 101 gives a
        // centre of 50, not 50.5.
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        // The diameter is the smaller side, so bounds is the largest square centred in the view.
        // For example, a 200 by 120 view gives radius 60 and bounds of 40, 0, 160, 120.
        int diameter = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
        radius = diameter / 2;
        bounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.d("sss", "CustomHandShankView  event.getAction() = " + motionEvent.getAction() + " x = " + motionEvent.getX() + " y = " + motionEvent.getY());
        float x = motionEvent.getX();         // 获取事件X坐标
        float y = motionEvent.getY();         // 获取事件Y坐标
        int action = motionEvent.getAction(); // 获取事件类型
        switch (action) {
            // The start point is stored twice: downX/downY is what moveView measures offsets from,
            // and lastX/lastY is what the move branch uses for step deltas.
            case MotionEvent.ACTION_DOWN: {
                downX = x;
                downY = y;
                System.currentTimeMillis();
                startX = x;
                startY = y;
                lastX = startX;
                lastY = startY;
                isTap = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                totalDeltaX = 0;
                totalDeltaY = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Adds the step since the previous event. For example, x moving from 100 to 104 to
                // 111 sums to 11, which exceeds 10 and turns the gesture into a drag.
                totalDeltaX += x - lastX;
                totalDeltaY += y - lastY;
                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);
                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    isTap = false;
                }
                lastX = x;
                lastY = y;
                if (!isTap) {
                    moveView(motionEvent);
                }
                break;
            }
            default:
                break;
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Event coordinates are local to the view, and the view moves with the finger. So each call
     * adds the current finger offset to the current left and top, not to the starting position.
     * Example: down at x 20 and the finger now at x 35 moves the view right by 15.
     */
    public final void moveView(MotionEvent motionEvent) {
        if (moveEnabled) {
            float moveX = motionEvent.getX() - downX;
            float moveY = motionEvent.getY() - downY;
            int leftMargin = getLeft() + (int) moveX;
            int topMargin = getTop() + (int) moveY;
            // Assumes the parent supplies MarginLayoutParams; the cast throws otherwise.
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
            // Clamping keeps the whole view inside the window. With windowWidth 1080 and
            // measuredWidth 200, leftMargin stays between 0 and 880.
            if (leftMargin < 0) {
                leftMargin = 0;
            }
            if (leftMargin > windowWidth - measuredWidth) {
                leftMargin = windowWidth - measuredWidth;
            }
            if (topMargin < 0) {
                topMargin = 0;
            }
            if (topMargin > windowHeight - measuredHeight) {
                topMargin = windowHeight - measuredHeight;
            }
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            setLayoutParams(params);
            // The clamped margins are passed, together with the window size, to b.s.v.toFraction,
            // and the results become the entry's location.
            toolKeyEntry.setLocationX(b.s.v.toFraction(leftMargin, windowWidth));
            toolKeyEntry.setLocationY(b.s.v.toFraction(topMargin, windowHeight));

        }
    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    public void setToolKeyEntry(ToolKeyEntry toolKeyEntry) {
        this.toolKeyEntry = toolKeyEntry;
    }

    /**
     * Recomputed on every measure pass.
     */
    public RectF bounds = new RectF();
    public float radius;

    public Paint pressedPaint;
    public Paint borderPaint;
    public Paint ringPaint;
    public Paint textPaint;

    public LetterListener getmOnLetterListener() {
        return null;
    }

    public void setmOnLetterListener(LetterListener mOnLetterListener) {
    }

    /**
     * windowWidth and windowHeight are fixed here and are the limits moveView clamps against.
     */
    public HandShankDragView(Context context, String buttonName, ToolKeyEntry toolKeyEntry, int windowWidth, int windowHeight) {
        super(context);
        this.context = context;
        this.toolKeyEntry = toolKeyEntry;
        this.windowWidth = windowWidth;
        this.windowHeight = windowHeight;

        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater
                .inflate(R.layout.layout_handshank_drag, this, true);
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);


        contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();

        Log.d("sss", "init layoutParams = " + contentLayoutParams + "  toolKeyEntry.getKeyRadiusSize() = " + this.toolKeyEntry.getKeyRadiusSize());

        pressedPaint = new Paint();
        pressedPaint.setAntiAlias(true);
        pressedPaint.setColor(Color.parseColor("#B3162139"));

        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(3f);

        borderPaint.setStyle(Paint.Style.STROKE);         // 设置画笔的风格
        ringPaint = new Paint();
        ringPaint.setColor(Color.parseColor("#80F3F0F0"));
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(5f);

        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#008577"));
        int textSize = 25;
        float density = this.context.getResources().getDisplayMetrics().density;
        // Converts 25 dp to pixels, rounding half up: density 2.0 gives 50, and density 1.5 gives
        // 38.
        textSize = (int) (density * textSize + 0.5f); //像素转换
        textPaint.setTextSize(textSize);
        setWillNotDraw(false);
        // The inner content is 5 percent of the window wide and the full window high; a 1080-wide
        // window gives 54 pixels.
        contentLayoutParams.width = (int) (this.windowWidth * 0.05);
        contentLayoutParams.height = this.windowHeight;
    }

    public interface LetterListener {
    }

    public void setmCenterLetter(String letter) {
    }

    /**
     * 设置锁定模式，锁定后视图不能被拖动。
     */

    public void setLockMode(boolean lockMode) {
        // Locking only stops moveView from moving the view; tap and drag detection keep running.
        this.moveEnabled = !lockMode;
    }
}
