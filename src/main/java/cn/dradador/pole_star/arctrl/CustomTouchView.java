/*
 * Draws a single circle at the stored point, chosen by drawMode. The setters only store values and
 * never redraw, so callers call redraw() after changing the colour, point or mode.
 */
package cn.dradador.pole_star.arctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Overlay above the remote picture: mode 1 draws the cursor marker at the point, mode 2 a tap
 * mark, mode 3 draws with the current (transparent) colour, which hides the marker. It takes no
 * touches, so they reach the surface below.
 */
public class CustomTouchView extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float pointX;
    public float pointY;
    public int drawMode;

    public CustomTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 4 dp stroke only matters for mode 2's ring; at density 2 it is 8 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setPoint(float x, float y) {
        pointX = x;
        pointY = y;
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void redraw() {
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        switch (drawMode) {
            case 1:
            // Modes 1 and 3 draw the same filled dot with a 6 dp radius, 12 px at density 2. Only
            // the paint colour set from outside makes them look different.
            case 3:
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(pointX, pointY, 6 * density, paint);
                break;
            case 2:
                paint.setStyle(Paint.Style.STROKE);
                // A 16 dp ring, 32 px at density 2.
                canvas.drawCircle(pointX, pointY, 16 * density, paint);
                break;
            // Mode 0, the starting value, and any unknown mode draw nothing.
            default:
                break;
        }
    }
}
