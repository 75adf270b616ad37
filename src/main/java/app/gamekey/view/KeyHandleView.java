/*
 * A round, labelled key that is either pressed or, when unlocked, dragged and resized inside a
 * parent area of maxWidth by maxHeight. onTouchEvent handles every gesture. A press recolors the
 * circle and, while locked, reports onKeyDown and onKeyUp to OnLetterListener. Movement past 10
 * pixels turns the gesture into a drag through dragTo, which clamps the position and writes it
 * back to toolKeyEntry. An unmoved tap on an unlocked key opens a CounterDialog wired to
 * HandleResizeCallback. onMeasure must run before dragging, because the clamp uses viewWidth and
 * viewHeight.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remote.guide.CounterDialog;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class KeyHandleView extends RelativeLayout {


    public String centerLetter;

    public int touchSlop;
    /**
     * Point of ACTION_DOWN in view coordinates; dragTo measures every move from here.
     */
    public float downX;
    public float downY;
    public boolean clicked;
    /**
     * Movement summed since ACTION_DOWN, compared with 10 pixels to tell a tap from a drag.
     */
    public float totalDeltaX;
    public float totalDeltaY;
    public float lastX;
    public float lastY;
    /**
     * Position of the previous event; each move adds only the step taken since then.
     */
    public float anchorX;
    public float anchorY;

    /**
     * Circle geometry set by onMeasure and read by onDraw.
     */
    public float centerX;
    public float centerY;
    public float radius;
    // 定义圆的宽和高
    public int viewWidth;
    public int viewHeight;
    public RectF circleBounds = new RectF();

    public Paint fillPaint;

    public Context context;


    public OnLetterListener letterListener;
    public Paint strokePaint;
    public Paint ringPaint;
    public Paint textPaint;
    /**
     * True while unlocked, when taps open the resize dialog and moves drag the key. When false,
     * taps report key presses instead.
     */
    public boolean draggable = true;
    public RelativeLayout keyView;
    /**
     * Size of the parent area in pixels, used for both the key size and the drag bounds.
     */
    public int maxWidth;
    public int maxHeight;
    /**
     * This view, passed to listeners and callbacks.
     */
    public KeyHandleView self;
    public ToolKeyEntry toolKeyEntry;
    /**
     * Layout params of the inflated inner keyView; their width and height set the key's size.
     */
    public LayoutParams keyLayoutParams;
    /**
     * Built on the first tap that opens it, then reused.
     */
    public CounterDialog keyTitleDialog;

    public KeyHandleView(Context context, String centerLetter,
                         ToolKeyEntry entry, int parentWidth, int parentHeight) {
        super(context);
        this.context = context;
        this.centerLetter = centerLetter;
        this.toolKeyEntry = entry;
        this.maxWidth = parentWidth;
        this.maxHeight = parentHeight;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout is placed inside this view and the lookups below
        // search its children.
        View view = layoutInflater.inflate(R.layout.combine_key_handle_layout, this, true);

        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.context);
        this.touchSlop = viewConfiguration.getScaledTouchSlop();
        keyView = view.findViewById(R.id.rl);
        TextView textView = view.findViewById(R.id.tv);
        textView.setText(centerLetter);
        keyLayoutParams = (LayoutParams) keyView.getLayoutParams();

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
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3);

        // 圆环的画笔
        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#80F3F0F0"));
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(5);

        // 文字的画笔
        textPaint = new Paint();

        textPaint.setColor(Color.parseColor("#008577"));
        // 设置画笔字号
        int textSizePx = (int) (25 * this.context.getResources().getDisplayMetrics().density + 0.5f);
        textPaint.setTextSize(textSizePx);
        // A ViewGroup skips onDraw by default; this enables it so that the circle is painted.
        setWillNotDraw(false);
        self = this;
        // Both sides are the stored radius size times maxWidth, so for example 0.15 × 1080 = 162
        // px square. Height also scales by width so the key stays round.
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
     * Switches the circle between the pressed and resting colors. Only while locked does it report
     * a press or release to the listener; on an unlocked key the same touches are left to dragging
     * and the dialog.
     */
    public final void drawClickEffect(boolean isClicked, boolean isUp) {
        if (isUp) {
            fillPaint.setColor(Color.parseColor("#B3162139"));
        } else {
            fillPaint.setColor(Color.parseColor("#4D008577"));
        }
        Log.d("sss", "drawClickEffect isMove = " + draggable);
        if (isClicked && !draggable) {
            if (letterListener != null) {
                letterListener.onKeyDown(self);
            }
        }

        if (isUp && !draggable) {
            if (letterListener != null) {
                letterListener.onKeyUp(self);
            }
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomLettersView  onDraw");
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //菜单圆圈中心(宽)
        this.viewWidth = this.getMeasuredWidth();
        this.viewHeight = this.getMeasuredHeight();
        // The integer division runs before the float cast, so an odd size drops half a pixel: 161
        // px wide gives centerX 80.0.
        this.centerX = (float) (viewWidth / 2);
        this.centerY = (float) (viewHeight / 2);
        // Uses half the shorter side so the circle fits inside the view.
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
                // Shows the pressed color and, while locked, sends onKeyDown before any movement
                // is known.
                drawClickEffect(true, false);
                this.downX = x;
                this.downY = y;
                long startTime = System.currentTimeMillis();
                this.lastX = this.downX;
                this.lastY = this.downY;
                this.anchorX = this.downX;
                this.anchorY = this.downY;
                // Every gesture starts as a tap; only the movement check below clears this.
                clicked = true;
                break;
            case MotionEvent.ACTION_MOVE:

                totalDeltaX = totalDeltaX + (x - anchorX);
                totalDeltaY = totalDeltaY + (y - anchorY);

                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX
                        + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);

                // More than 10 pixels on either axis makes the gesture a drag. For example, moves
                // of 4, 4 and 3 px sum to 11 and clear clicked on the third move, and it stays
                // cleared until the next ACTION_DOWN.
                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    clicked = false;
                }
                // Moves the anchor forward so the next event adds only its own step.
                this.anchorX = x;
                this.anchorY = y;

                if (!clicked) {
                    // dragTo returns at once while locked, so a locked key never moves.
                    dragTo(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Cleared on release or cancel so the next gesture starts from zero.
                totalDeltaX = 0;
                totalDeltaY = 0;
                // Restores the resting color and, while locked, sends onKeyUp; a cancel takes this
                // same path.
                drawClickEffect(false, true);
                Log.d("sss", "touchUp isclick = " + clicked
                        + " isMove = " + draggable);
                // Only a tap on an editable key opens the dialog, never a cancelled gesture. The
                // dialog is built once and reused, but it gets a new listener each time.
                if (clicked && draggable && letterListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    if (keyTitleDialog == null) {
                        keyTitleDialog = new CounterDialog(context, toolKeyEntry.getKeyTitle());
                    }
                    keyTitleDialog.listener = new HandleResizeCallback(this);
                    keyTitleDialog.show();
                }
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the rest of the gesture coming to
        // this view.
        return true;

    }

    /**
     * Receives the press and release of a locked key, and the removal request from
     * HandleResizeCallback.onCancel.
     */
    public interface OnLetterListener {

        void onKeyDown(KeyHandleView letterView);

        void onKeyUp(KeyHandleView letterView);

        void onRemoveKeyHandle(KeyHandleView letterView);
    }

    public void setmCenterLetter(String mCenterLetter) {
        this.centerLetter = mCenterLetter;
    }

    public OnLetterListener getmOnLetterListener() {
        return letterListener;
    }

    public void setmOnLetterListener(OnLetterListener mOnLetterListener) {
        this.letterListener = mOnLetterListener;
    }

    public final void dragTo(MotionEvent ev) {
        if (!draggable) {
            return;
        }
        // Offset of the finger from its down point. Adding it to the current left and top keeps
        // that point under the finger as the view moves.
        float x = ev.getX() - downX;
        float y = ev.getY() - downY;
        int left = getLeft() + (int) (x);
        int top = getTop() + (int) (y);

        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) getLayoutParams();
        Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());

        // Clamps the key so it stays fully inside the area. With maxWidth 1080 and viewWidth 162,
        // a left of 1000 becomes 918, and a negative left becomes 0.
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
        // The position is applied as margins, so the parent must give this view
        // MarginLayoutParams, or the cast above throws ClassCastException.
        l.leftMargin = left;
        l.topMargin = top;
        setLayoutParams(l);
        // Saves b.s.v.toFraction of the clamped left over maxWidth and of top over maxHeight in
        // toolKeyEntry.
        toolKeyEntry.setLocationX(b.s.v.toFraction(left, maxWidth));
        toolKeyEntry.setLocationY(b.s.v.toFraction(top, maxHeight));
    }

    /**
     * Passing true clears draggable, and passing false sets it.
     */
    public void setLockMode(boolean lock) {
        draggable = !lock;
    }
}
