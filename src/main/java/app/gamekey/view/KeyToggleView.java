/*
 * A round on/off key. While locked, each release flips its state and icon and reports the new
 * state through OnToggleListener. While unlocked, it can be dragged around a maxWidth by maxHeight
 * area, or tapped to open a CounterDialog wired to FrameResizeCallback. onTouchEvent routes each
 * gesture: ACTION_DOWN shows the pressed color, moves beyond 10 pixels hand off to dragTo, and
 * ACTION_UP restores the color and either toggles or opens the dialog. Position and size changes
 * are written back to toolKeyEntry, and dragTo's bounds rely on the viewWidth and viewHeight set
 * by onMeasure.
 */
package app.gamekey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.remote.guide.CounterDialog;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class KeyToggleView extends RelativeLayout {


    public int touchSlop;
    /**
     * Point of ACTION_DOWN in view coordinates, which dragTo uses as the reference for its offset.
     */
    public float downX;
    public float downY;
    public boolean clicked;
    /**
     * Movement summed since ACTION_DOWN and tested against 10 pixels.
     */
    public float totalDeltaX;
    public float totalDeltaY;
    public float startX;
    public float startY;
    /**
     * Position of the previous event; each move adds only the step taken from here.
     */
    public float lastX;
    public float lastY;

    public float centerX;
    public float centerY;
    public float radius;
    // 定义圆的宽和高
    public int viewWidth;
    public int viewHeight;
    public RectF circleBounds = new RectF();

    public Paint fillPaint;

    public Context context;


    public OnToggleListener letterListener;
    public Paint strokePaint;
    public Paint textPaint;
    /**
     * While unlocked, taps open the resize dialog and moves drag the key. When false, releases
     * flip the switch.
     */
    public boolean draggable = true;
    public RelativeLayout keyView;
    public ImageView toggleIcon;
    public int maxWidth;
    public int maxHeight;
    public KeyToggleView self;
    public ToolKeyEntry toolKeyEntry;
    public LayoutParams keyLayoutParams;
    /**
     * Created the first time a tap opens it, then reused.
     */
    public CounterDialog keyTitleDialog;
    /**
     * Switch state, starting on. It is flipped on each locked release, before the icon and the
     * listener are updated.
     */
    public boolean toggled = true;

    public KeyToggleView(Context context, String centerLetter,
                         ToolKeyEntry entry, int parentWidth, int parentHeight) {
        super(context);
        this.context = context;
        this.toolKeyEntry = entry;
        this.maxWidth = parentWidth;
        this.maxHeight = parentHeight;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout goes inside this view and the lookups below find its
        // children.
        View view = layoutInflater.inflate(R.layout.single_key_toggle_layout, this, true);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        this.keyView = view.findViewById(R.id.rl);
        this.toggleIcon = view.findViewById(R.id.toggle_icon);
        this.keyLayoutParams = (LayoutParams) keyView.getLayoutParams();

        Log.d("sss", "init layoutParams = "
                + keyLayoutParams
                + "  toolKeyEntry.getKeyRadiusSize() = " + toolKeyEntry.getKeyRadiusSize());
        // 圆的实心填充画笔
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // 设定paint的颜色
        fillPaint.setColor(Color.parseColor("#B3162139"));

        // 圆的边框的画笔
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#80F3F0F0"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(5);

        // 文字的画笔
        textPaint = new Paint();

        textPaint.setColor(Color.parseColor("#008577"));
        // 设置画笔字号
        int textSizePx = (int) (25 * this.context.getResources().getDisplayMetrics().density + 0.5f);
        textPaint.setTextSize(textSizePx);
        // Drawing is off by default for a ViewGroup; enabling it lets onDraw paint the circle.
        setWillNotDraw(false);
        self = this;
        // Makes a square key of getKeyRadiusSize times maxWidth on both sides, for example 0.2 ×
        // 1000 = 200 px.
        keyLayoutParams.width = (int) (this.toolKeyEntry.getKeyRadiusSize() * maxWidth);
        keyLayoutParams.height = (int) (this.toolKeyEntry.getKeyRadiusSize() * maxWidth);
    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    public void setToolKeyEntry(ToolKeyEntry toolKeyEntry) {
        this.toolKeyEntry = toolKeyEntry;
    }

    /**
     * Recolors the circle. On the release of a locked key it also flips toggled, swaps the icon to
     * match and reports the new state; presses and unlocked releases only change the color.
     */
    public final void updateClickEffect(boolean isUp) {
        if (isUp) {
            fillPaint.setColor(Color.parseColor("#B3162139"));
        } else {
            fillPaint.setColor(Color.parseColor("#4D008577"));
        }
        Log.d("sss", "drawClickEffect isMove = " + draggable);

        if (isUp && !draggable) {
            toggled = !toggled;

            if (toggled) {
                toggleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_toggle_open));
                // 开关开启动作
            } else {
                //开关关闭动作
                toggleIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_toggle_close));
            }

            // The listener receives the state after the flip, so true means the switch has just
            // turned on.
            if (letterListener != null) {
                letterListener.onToggle(self, toggled);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomLettersView  onDraw");
        canvas.drawCircle(this.centerX, this.centerY, this.radius, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //菜单圆圈中心(宽)
        this.viewWidth = this.getMeasuredWidth();
        this.viewHeight = this.getMeasuredHeight();
        // The integer division runs before the float cast, so a 201 px view centers at 100.0.
        this.centerX = (float) (viewWidth / 2);
        this.centerY = (float) (viewHeight / 2);
        // Uses half the shorter side, so the circle fits in either orientation.
        this.radius = (float) (Math.min(viewWidth, viewHeight) / 2);

        circleBounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        Log.d("sss", "CustomHandShankView  event.getAction() = " + event.getAction() + " x = " + event.getX() + " y = " + event.getY());
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                updateClickEffect(false);
                this.downX = x;
                this.downY = y;
                long startTime = System.currentTimeMillis();
                this.startX = this.downX;
                this.startY = this.downY;
                this.lastX = this.startX;
                this.lastY = this.startY;

                // A gesture counts as a tap until it moves too far.
                clicked = true;
                break;
            case MotionEvent.ACTION_MOVE:

                totalDeltaX = totalDeltaX + (x - lastX);
                totalDeltaY = totalDeltaY + (y - lastY);

                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX
                        + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);

                // More than 10 pixels summed on either axis makes the rest of the gesture a drag.
                // For example, moves of 6 and then 5 px right give 11 and clear clicked on the
                // second move.
                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    clicked = false;
                }
                this.lastX = x;
                this.lastY = y;

                if (!clicked) {
                    // Does nothing while locked, so a locked switch never moves.
                    dragTo(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                totalDeltaX = 0;
                totalDeltaY = 0;
                // While locked, this also flips the switch, even if the finger moved.
                updateClickEffect(true);
                Log.d("sss", "touchUp isclick = " + clicked
                        + " isMove = " + draggable);
                // Opens the dialog only for an unmoved tap on an unlocked key that has a listener.
                // Each opening installs a fresh FrameResizeCallback.
                if (clicked && draggable && letterListener != null) {
                    if (keyTitleDialog == null) {
                        keyTitleDialog = new CounterDialog(context, toolKeyEntry.getKeyTitle());
                    }
                    keyTitleDialog.listener = new FrameResizeCallback(this);
                    keyTitleDialog.show();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is reset like a release, but neither flips the switch nor
                // opens the dialog.
                totalDeltaX = 0;
                totalDeltaY = 0;
                fillPaint.setColor(Color.parseColor("#B3162139"));
                invalidate();
                break;
        }
        // Returning true for every action, ACTION_DOWN included, keeps the gesture's later events
        // coming to this view.
        return true;

    }

    public void setmCenterLetter(String mCenterLetter) {
    }

    public OnToggleListener getmOnLetterListener() {
        return letterListener;
    }

    public void setmOnLetterListener(OnToggleListener mOnLetterListener) {
        this.letterListener = mOnLetterListener;
    }

    public final void dragTo(MotionEvent ev) {
        if (!draggable) {
            return;
        }
        // Offset of the finger from where it went down on the view, added to the current position
        // so the key follows the finger.
        float x = ev.getX() - downX;
        float y = ev.getY() - downY;
        int left = getLeft() + (int) (x);
        int top = getTop() + (int) (y);

        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) getLayoutParams();
        Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());

        // Keeps the key fully inside the area: with maxHeight 600 and viewHeight 200, a top of 450
        // is clamped to 400.
        if (left < 0) {
            left = 0;
        }
        if (left > maxWidth - viewWidth) {
            left = maxWidth - viewWidth;
        }
        if (top < 0) {
            top = 0;
        }
        if (top > maxHeight - viewHeight) {
            top = maxHeight - viewHeight;
        }
        // Margins carry the position, so getLayoutParams must return MarginLayoutParams or the
        // cast throws ClassCastException.
        l.leftMargin = left;
        l.topMargin = top;
        setLayoutParams(l);
        // Stores the clamped position in toolKeyEntry as b.s.v.toFraction of left over maxWidth
        // and of top over maxHeight.
        toolKeyEntry.setLocationX(b.s.v.toFraction(left, maxWidth));
        toolKeyEntry.setLocationY(b.s.v.toFraction(top, maxHeight));
    }

    /**
     * Passing true locks the key and turns releases into switch flips; passing false allows
     * dragging and resizing.
     */
    public void setLockMode(boolean lock) {
        draggable = !lock;
    }

    /**
     * Receives the new state after each locked release, and the removal request from
     * FrameResizeCallback.onCancel.
     */
    public interface OnToggleListener {

        void onToggle(KeyToggleView letterView, boolean open);

        void onRemoveKeyHandle(KeyToggleView letterView);
    }
}
