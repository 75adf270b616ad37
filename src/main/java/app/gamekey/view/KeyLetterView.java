/*
 * Round, draggable key used in the keyboard-layout editor. Touch handling tells taps from drags by
 * accumulated movement. A drag repositions the view through its margin params and writes the new
 * location into the shared ToolKeyEntry. A tap flips the selection colour. Size changes arrive
 * through setKeySize as seek-bar steps and are applied as deltas from the last step, with the
 * entry updated alongside the view.
 */
package app.gamekey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Key of the keyboard-layout editor: it is dragged inside the parent, a tap toggles its selection
 * (and reports a selection), and setKeySize resizes it while selected.
 */
public class KeyLetterView extends RelativeLayout {
    public ToolKeyEntry toolKeyEntry;
    /**
     * Parent width and height in pixels; they bound dragging, and the width is the base for key
     * sizes.
     */
    public int maxWidth;
    public int maxHeight;
    public RelativeLayout keyView;
    public LayoutParams keyLayoutParams;
    public Paint fillPaint;
    /**
     * Current selection state, shown as the fill colour.
     */
    public boolean clicked;
    /**
     * Stays true from a press until movement passes the threshold; once false, it stays false for
     * the rest of that gesture.
     */
    public boolean isTap;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public float totalDeltaX;
    public float totalDeltaY;
    public float centerX;
    public float centerY;
    public float radius;
    /**
     * Last applied size step; setKeySize resizes by the difference from this value, so it must
     * start at the entry's stored size.
     */
    public int lastAdjustKeyStep;
    public EditLetterStateListener stateListener;

    public KeyLetterView(Context context, String title, ToolKeyEntry entry, int parentWidth, int parentHeight) {
        super(context);
        this.toolKeyEntry = entry;
        this.maxWidth = parentWidth;
        this.maxHeight = parentHeight;
        View view = LayoutInflater.from(context).inflate(R.layout.combine_key_handle_layout, this, true);
        keyView = view.findViewById(R.id.rl);
        ((TextView) view.findViewById(R.id.tv)).setText(title);
        keyLayoutParams = (LayoutParams) keyView.getLayoutParams();
        // Both sides come from the width, which keeps the key square; for example, a radius size
        // of 0.12 in a 1000 px parent gives 120 x 120.
        keyLayoutParams.width = (int) (entry.getKeyRadiusSize() * maxWidth);
        keyLayoutParams.height = (int) (entry.getKeyRadiusSize() * maxWidth);
        lastAdjustKeyStep = entry.getKeySize();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#B3162139"));
        // A ViewGroup skips onDraw by default; this enables it so the circle background gets
        // painted.
        setWillNotDraw(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        // The smaller measured side sets the radius, so the circle fits inside a non-square view.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Children are drawn after onDraw, so the title stays on top of the circle.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // More than 10 px on either axis turns the tap into a drag.
                totalDeltaX += x - lastX;
                totalDeltaY += y - lastY;
                lastX = x;
                lastY = y;
                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    isTap = false;
                }
                if (!isTap) {
                    dragTo(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The totals reset on lift or cancel so the next gesture starts from zero; a
                // cancel never toggles selection.
                totalDeltaX = 0;
                totalDeltaY = 0;
                if (isTap && event.getAction() == MotionEvent.ACTION_UP) {
                    setClicked(!clicked);
                    // Only a switch to selected is reported; deselecting notifies nobody.
                    if (clicked && stateListener != null) {
                        stateListener.onSelected();
                    }
                }
                break;
        }
        // Always consumes the event, so the move and up events keep arriving at this view.
        return true;
    }

    /**
     * Moves the key by the offset from the press point, kept inside the parent, and stores the
     * location as a fraction of the parent size.
     */
    public final void dragTo(MotionEvent ev) {
        int left = getLeft() + (int) (ev.getX() - downX);
        int top = getTop() + (int) (ev.getY() - downY);
        // Clamped so the whole key stays inside the parent: left runs from 0 to maxWidth minus the
        // key width.
        left = Math.max(0, Math.min(left, maxWidth - getWidth()));
        top = Math.max(0, Math.min(top, maxHeight - getHeight()));
        ViewGroup.MarginLayoutParams l = (ViewGroup.MarginLayoutParams) getLayoutParams();
        l.leftMargin = left;
        l.topMargin = top;
        setLayoutParams(l);
        toolKeyEntry.setLocationX(b.s.v.toFraction(left, maxWidth));
        toolKeyEntry.setLocationY(b.s.v.toFraction(top, maxHeight));
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
        fillPaint.setColor(Color.parseColor(clicked ? "#CC008577" : "#B3162139"));
        invalidate();
    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    /**
     * keySizeStep is the seek bar progress: size = step/10, and the key grows or shrinks by
     * (size - last size)% of the parent width.
     */
    public void setKeySize(int keySizeStep) {
        // Integer division drops the step's last digit.
        int size = keySizeStep / 10;
        // Example: with a parent width of 1000, a last size of 5 and a step of 80, size is 8 and
        // the width grows by (8 - 5) * 0.01 * 1000 = 30 px; a smaller step shrinks it the same
        // way.
        keyLayoutParams.width = keyLayoutParams.width + (int) ((size - lastAdjustKeyStep) * 0.01f * maxWidth);
        // The height copies the new width so the key stays square.
        keyLayoutParams.height = keyLayoutParams.width;
        lastAdjustKeyStep = size;
        keyView.setLayoutParams(keyLayoutParams);
        toolKeyEntry.setKeyRadiusSize(b.s.v.toFraction(keyLayoutParams.width, maxWidth));
        toolKeyEntry.setKeySize(size);
    }

    public void setCustomEditLetterViewStateListener(EditLetterStateListener listener) {
        this.stateListener = listener;
    }

    public interface EditLetterStateListener {
        void onSelected();
    }
}
