/*
 * Draws a circular scroll control: three concentric rings and a thumb bitmap that follows the
 * finger around the band between the outer and middle rings. Each touch is turned into a clockwise
 * angle from the top and split into twelve 30-degree sectors. Every move into a different sector
 * sends one mouse wheel click through the RTVncKit reached via the listener. onMeasure sets the
 * center, radii and ring rectangles that onDraw and handleTouch read, and releasing snaps the
 * thumb back to the top.
 */
package cn.dradador.pole_star.arctrl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.ar.rtvnc_kit.RTVncKit;
import org.ar.rtvnc_kit.utils.ARCommon;

import app.remote.client.arctrl.RemoteControlHost;

import cn.dradador.pole_star.R;

public class MouseWheelView extends View {
    public Paint trackPaint;
    public Paint progressPaint;
    public RectF outerRect = new RectF();
    public RectF middleRect = new RectF();
    public RectF innerRect = new RectF();
    public RectF knobRect = new RectF();
    public int progress;
    public float centerX;
    public float centerY;
    public float outerRadius;
    public float knobRadius;
    public Paint ringPaint;
    public Paint shadowPaint;
    public Paint clearPaint;
    public Paint thumbPaint;
    public Bitmap thumbBitmap;
    public RectF thumbRect = new RectF();
    public float thumbX;
    public float thumbY;
    public int thumbRadius;
    public OnProgressChangeListener progressChangeListener;
    public int angle = 0;
    public float distance;
    public int viewWidth;
    public int viewHeight;
    public Context context;
    public boolean userDragging = false; // 是否正在手动拖动


    public MouseWheelView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public MouseWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaints();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
    /**
     * sectorThreshold is the angle in degrees the thumb must pass before a sector change counts;
     * lastSector and currentSector hold sector indices 0..11, each covering 30 degrees clockwise
     * from the top.
     */
    public float sectorThreshold=0;
    public int lastSector=0;
    public int currentSector=0;
    public boolean firstTouch=true;
    public interface OnProgressChangeListener {

    }

    public void setProgressChangeListener(OnProgressChangeListener listener) {
        this.progressChangeListener = listener;
    }

    public MouseWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaints();
    }

    private float getDistance() {
        return distance;
    }

    private void setAngle(int angle) {
        this.angle = angle;
        setProgressLoca(Math.round((float) this.angle / 360 * 100 / 100 * 100));
    }
    /**
     * true sends CT_WHEEL_DOWN and false sends CT_WHEEL_UP; the listener is cast to
     * RemoteControlHost to reach its owner's vncKit, so the registered listener has to be that
     * type, and nothing is sent while the listener or the kit is null.
     */
    private void sendWheelStep(boolean wheelDown) {
        if (progressChangeListener != null) {
            RTVncKit vncKit = ((RemoteControlHost) progressChangeListener).owner.vncKit;
            if (vncKit != null) {
                vncKit.setMouseClicked(wheelDown ? ARCommon.ARClickType.CT_WHEEL_DOWN : ARCommon.ARClickType.CT_WHEEL_UP);
            }
        }
    }

    private void setProgressLoca(int progress) {
        this.progress = progress;
        if (!userDragging) { // 只在非用户操作时更新指针
            setAngle(this.progress * 100 / 100 * 360 / 100);
        }
    }

    public final void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#aaaaaa"));
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(5);
        trackPaint.setStyle(Paint.Style.STROKE);

        ringPaint = new Paint(trackPaint)        ;
        ringPaint.setColor(Color.parseColor("#aaaaaa"));
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(5);
        ringPaint.setStyle(Paint.Style.STROKE);

        progressPaint = new Paint(ringPaint)        ;
        progressPaint.setColor(Color.parseColor("#80F3F0F0"));
        progressPaint.setAntiAlias(true);
        // A 46-pixel stroke centered on innerRect, which sits 23 pixels inside outerRect, fills
        // exactly the band from outerRadius down to outerRadius - 46 where middleRect lies; the
        // thumb rides along the middle of that band.
        progressPaint.setStrokeWidth(46);
        progressPaint.setStyle(Paint.Style.STROKE);

        shadowPaint = new Paint(progressPaint);

        shadowPaint.setColor(Color.parseColor("#80F3F0F0"));
        shadowPaint.setAntiAlias(true);

        clearPaint = new Paint();
        clearPaint.setColor(Color.parseColor("#00000000"));
        clearPaint.setAntiAlias(true);

        thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.wheel_ring);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbRadius = (int) (context.getResources().getDisplayMetrics().density * 15.0f + 0.5f);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        int len = viewWidth > viewHeight ? viewHeight : viewWidth;

        // All integer arithmetic: len 301 gives 150 * 90 / 100 = 135, so the outer ring uses 90%
        // of half the shorter side, truncated.
        outerRadius = len / 2 * 90 / 100;
        outerRect.set(centerX - outerRadius, centerY - outerRadius, centerX + outerRadius, centerY + outerRadius);
        // The 46 and 23 insets are fixed pixels, not dp, and match the progressPaint stroke width
        // and its half.
        middleRect.set(centerX - outerRadius + 46, centerY - outerRadius + 46, centerX + outerRadius - 46, centerY + outerRadius - 46);
        innerRect.set(centerX - outerRadius + 23, centerY - outerRadius + 23, centerX + outerRadius - 23, centerY + outerRadius - 23);

        knobRadius = (outerRadius * 30) / 100;
        knobRect.set(centerX - knobRadius / 2, centerY - knobRadius / 2, centerX + knobRadius / 2, centerY + knobRadius / 2);

        thumbX = progressToX(progress);
        thumbY = progressToY(progress);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "onDraw mOuterRadius = " + outerRadius + " mInnerRadius =" + knobRadius);
        canvas.drawArc(outerRect, 0, 360, false, trackPaint);
        canvas.drawArc(middleRect, 0, 360, false, ringPaint);
        canvas.drawArc(innerRect, 0, 360, false, progressPaint);
        Log.d("sss", "onDraw mProgressPointX = " +this.thumbX+" mProgressRadius = "+ thumbRadius);
        // Rebuilt each frame from thumbX and thumbY, so the bitmap is scaled into a square of side
        // 2 * thumbRadius centered on the thumb point.
        thumbRect.set(thumbX - thumbRadius, thumbY - thumbRadius, thumbX + thumbRadius, thumbY + thumbRadius);
        canvas.drawBitmap(thumbBitmap, null, thumbRect, thumbPaint);
        super.onDraw(canvas);
    }



    /**
     * Converts a progress value (0-100) to an X coordinate on the circle.
     * @param progress The progress value (0-100).
     * @return The X coordinate corresponding to the given progress.
     */
    public final float progressToX(int progress) {
        // Progress 25 gives π/2 - π/2 = 0, putting the point on the right side; 0 lands at the top
        // and larger values run clockwise on screen.
        double angleRad = (float) (progress * 2 * Math.PI / 100) - Math.PI / 2; // -PI/2 offset to start from top
        return (float) (centerX + outerRadius * Math.cos(angleRad));
    }

    /**
     * Converts a progress value (0-100) to a Y coordinate on the circle.
     * @param progress The progress value (0-100).
     * @return The Y coordinate corresponding to the given progress.
     */
    public final float progressToY(int progress) {
        double angleRad = (float) (progress * 2 * Math.PI / 100) - Math.PI / 2; // -PI/2 offset to start from top
        return (float) (centerY + (outerRadius - 23) * Math.sin(angleRad));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction is compared unmasked, so ACTION_CANCEL and multi-pointer actions match no case
        // and leave the thumb where it is; true is returned for every event to keep receiving the
        // gesture.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                handleTouch(x, y, false,false);
                break;
            case MotionEvent.ACTION_UP:
                handleTouch(x, y, true,false);
                break;
            case MotionEvent.ACTION_DOWN:
                handleTouch(x, y, false,true);
                break;
        }
        return true;
    }

    public final void handleTouch(float x, float y, boolean isRelease,boolean isDown) {
        distance = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2));
        Log.d("sss", "drawProgress mDistance = " + distance);

        if (isRelease) {
            // Release puts the thumb back at the progress-0 point at the top and resets lastSector
            // to 0; firstTouch is not reset, so sectorThreshold keeps its current value.
            thumbX = progressToX(0);
            thumbY = progressToY(0);
            lastSector= 0;
        } else {
            // Convert touch coordinates to angle in radians
            double dx = x - centerX;
            double dy = centerY - y;
            // With y flipped, atan2(dx, dy) measures the finger's angle clockwise from the top,
            // and subtracting π/2 turns it into a screen angle; a finger straight right gives 0,
            // placing the thumb at centerX + outerRadius - 23 whatever the finger's distance.
            double angleRad = Math.atan2(dx, dy);
            angleRad = angleRad-Math.PI / 2; //旋转90度 以排列方向偏移
            thumbX = (float) (centerX +( outerRadius-23) * Math.cos(angleRad));
            // Convert radians to Y coordinate on the circle
            double dy2 = centerY - y;
            double dx2 = x - centerX;
            double angleRady = Math.atan2(dx2, dy2);
            angleRady = angleRady-Math.PI / 2; //旋转90度 以排列方向偏移
            thumbY = (float) (centerY + (( outerRadius - 23) * Math.sin(angleRady)));
            // 转换为角度 (-π~π => 0~360)
            double deltaX = thumbX - centerX;
            double deltaY = centerY - thumbY;
            // Reads the thumb's angle back as degrees clockwise from the top: atan2 yields
            // -180..180, and adding 360 then taking % 360 maps it into 0..360, so -90 (left)
            // becomes 270.
            float degree = (float) (360 + Math.toDegrees(Math.atan2(deltaX, deltaY)));
            degree = degree%360 ;
            if (degree < 0) degree += 2 * Math.PI; //归一化
            // The threshold is 30 only from the view's first touch until the first step, so that
            // touch must reach sector 1 or beyond before anything is sent.
            if(firstTouch){
                sectorThreshold = 30;
                firstTouch=false;
            }
            boolean addDeg  = false;
            if(isDown) {
                // ACTION_DOWN records the sector under the finger, so the first move is compared
                // with where the finger landed rather than with sector 0.
                lastSector = (int)degree/30;
            }
            // At most one step is sent per event even if the finger skipped several sectors;
            // lastSector 1 and degree 100 give currentSector 3 and a single step.
            if(degree  > sectorThreshold && degree < 360  ) {
                currentSector = (int)degree/30;
                if(Math.abs(currentSector - lastSector) >= 1) {
                    addDeg = true;
                    sectorThreshold =  0 ;
                }
            }
            if(addDeg) {
                // Clockwise movement sends wheel down and counterclockwise sends wheel up; a jump
                // of 10 or 11 sectors is read as crossing the top, so lastSector 0 to
                // currentSector 11 (10° back to 345°) is counterclockwise and sends wheel up.
                if (currentSector > lastSector) {  //向下滑動 // 当前角度大于上次角度，表示角度增大，判断是否越界
                    if ((currentSector - lastSector) == 11 || (currentSector - lastSector) == 10) {
                        sendWheelStep(false);
                        lastSector = currentSector;
                    }else{
                        sendWheelStep(true);
                        lastSector = currentSector;
                    }
                } else {                // 向上滑动  // 当前角度小于上次角度，表示角度减小，判断是否越界
                    // Likewise lastSector 11 to currentSector 0 (345° to 10°) gives -11, a
                    // clockwise crossing of the top, so wheel down is sent.
                    if ((currentSector - lastSector) == -11 || (currentSector - lastSector) == -10) {
                        sendWheelStep(true);
                        lastSector = currentSector;
                    }else{
                        sendWheelStep(false);
                        lastSector = currentSector;
                    }
                }
            }
        }
        invalidate();
    }


}
