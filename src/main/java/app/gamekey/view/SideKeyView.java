/*
 * Horizontal strip that slides vertically: a press records the finger's y, and each move shifts
 * the view's top margin by the drift from that point, clamped to the window, then writes the new
 * position into the ToolKeyEntry. Locking stops the moves, but the view still consumes touches.
 */
package app.gamekey.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Strip pinned to the left edge (selectType 42): the full width and 5% of the height. While
 * unlocked it is dragged up and down and stores locationY.
 */
public class SideKeyView extends RelativeLayout {
    public ToolKeyEntry toolKeyEntry;
    public int windowHeight;
    public float downY;
    public boolean moveEnabled = true;

    public SideKeyView(Context context, String buttonName, ToolKeyEntry toolKeyEntry, int windowWidth, int windowHeight) {
        super(context);
        this.toolKeyEntry = toolKeyEntry;
        this.windowHeight = windowHeight;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_handshank_drag, this, true);
        LayoutParams contentLayoutParams = (LayoutParams) view.findViewById(R.id.content_layout).getLayoutParams();
        contentLayoutParams.width = windowWidth;
        // Example: a 1080 px tall window gives a 54 px strip.
        contentLayoutParams.height = (int) (this.windowHeight * 0.05);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downY = motionEvent.getY();
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && moveEnabled) {
            int topMargin = getTop() + (int) (motionEvent.getY() - downY);
            // The clamp keeps the strip on screen: top runs from 0 to windowHeight minus the strip
            // height.
            topMargin = Math.max(0, Math.min(topMargin, windowHeight - getHeight()));
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.topMargin = topMargin;
            setLayoutParams(params);
            toolKeyEntry.setLocationY(b.s.v.toFraction(topMargin, windowHeight));
        }
        return true;
    }

    public void setLockMode(boolean lockMode) {
        // Lock mode is the inverse of moveEnabled; presses still update downY while locked.
        this.moveEnabled = !lockMode;
    }
}
