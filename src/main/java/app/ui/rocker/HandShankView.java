/*
 * Draws a joystick control inside a RelativeLayout and turns touches into either a drag of the
 * whole view or eight direction codes. onMeasure fixes the centre, radius and margin that moveKnob
 * and onDraw read, so a layout pass must come before touches are handled. onTouchEvent routes each
 * gesture: while unlocked, moves drag the view through dragView, the ring centre follows the
 * finger and a tap opens a CounterDialog. After setLockMode(true), moveKnob places the knob, swaps
 * the arrow bitmap and reports direction codes with a boolean flag to the RockerKeyListener, then
 * invalidates so onDraw repaints.
 */
package app.ui.rocker;

import app.remote.guide.CounterDialog;
import app.gamekey.view.ToolKeyManager.RockerKeyListener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import b.s.v;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class HandShankView extends RelativeLayout {

    public RectF outerBounds = new RectF(); // RockerView 外环的边界
    /**
     * Ring radius in pixels, set in onMeasure to 90% of half the smaller measured side minus 5;
     * every direction zone in moveKnob scales from it.
     */
    public float radius; // 摇杆的半径
    public RectF innerBounds = new RectF(); // RockerView 摇杆头部的边界
    /**
     * Reused by onDraw each frame as the destination square of the knob bitmap, 2 × iconRadius on
     * a side.
     */
    public RectF knobBounds = new RectF();
    public float knobX; // 摇杆头部的当前坐标X
    public float knobY; // 摇杆头部的当前坐标Y
    public float innerSize; // 摇杆头部的尺寸
    public float centerX; // RockerView的中心点坐标X
    public float centerY; // RockerView的中心点坐标Y

    public int angle = 0; // 当前摇杆的角度
    public int progress; // 当前摇杆的进度
    /**
     * Set true while a locked touch is inside or beyond the ring and false on lift; it also
     * decides whether setProgressLoca recomputes the angle.
     */
    public boolean isPressed = false; // 当前摇杆头部是否被按下
    public Bitmap handBitmap;

    public float distance; // 触屏的点相对于中心点的距离

    public int measuredWidth; // RockerView的宽度
    public int measuredHeight; // RockerView的高度

    /**
     * Starts true, so a new view drags until setLockMode(true); while true moveKnob only moves the
     * centre and reports no keys.
     */
    public boolean unlocked = true; // 是否处于可拖动（未锁定）模式
    public float touchDownX; // 按下的 X 值
    public float touchDownY;
    public float dragStartX; // dragging 开始时按下的 X 值
    public float dragStartY; // dragging 开始时按下的 Y 值
    public float lastTouchX; // 上次 touch 的位置
    public float lastTouchY;
    public float totalDeltaX; // touch MOVE 时，totalDeltaX = lastTouchX - touchDownX
    public float totalDeltaY;
    public int touchSlop;// 系统最小拖动距离
    /**
     * True from ACTION_DOWN until the gesture moves more than 10 pixels on either axis; only a
     * gesture that stays a click can open the popup on lift.
     */
    public boolean isClick;
    public Bitmap arrowBitmap;

    public ToolKeyEntry toolKeyEntry;
    /**
     * Created on the first tap and kept for later taps.
     */
    public CounterDialog popup;
    public Paint bitmapPaint;
    public RelativeLayout parentLayout;// 父布局
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Gap between the radius and half the smaller side; a locked touch within radius + edgeMargin
     * puts the knob right under the finger.
     */
    public float edgeMargin;
    public RelativeLayout innerLayout;
    public int keyStyle;
    public HandShankView selfRef;
    /**
     * Direction code last reported, 0 when none is held; onKeyEvent receives it with false while
     * held and with true when the touch leaves it or lifts.
     */
    public int lastDirection;
    public Paint ringPaint;

    public int iconRadius;
    public Context context;

    public Paint strokePaint;
    public Paint highlightPaint;
    public int parentHeight;
    public int parentWidth;

    public Paint shadowPaint;
    public RockerKeyListener rockerKeyClickListener;


    /**
     * Converts an angle to a percent of a full turn and passes it on; for angle 90, 90 / 360 =
     * 0.25 and 0.25 * 100 / 100 * 100 rounds to 25.
     */
    private void setAngle(int angle) {
        this.angle = angle;
        float percent = (float) this.angle / 360;
        int newProgress = Math.round(percent * 100 / 100 * 100);
        setProgressLoca(newProgress);
    }

    /**
     * Stores the progress and, only while the knob is not pressed, turns it back into degrees:
     * progress 25 gives 25 * 360 / 100 = 90 in integer arithmetic.
     */
    private void setProgressLoca(int progress) {
        this.progress = progress;
        if (!this.isPressed) {
            setAngle((this.progress * 100 / 100) * 360 / 100);
        }
    }

    /**
     * Needs the parent already laid out: its width and height are read once here and later bound
     * dragView, and a parent not yet measured reports 0, which sizes the inner layout to 0 pixels.
     */
    public HandShankView(Context context, RelativeLayout parentLayout, ToolKeyEntry entry) {
        super(context);
        this.parentLayout = parentLayout;
        this.toolKeyEntry = entry;
        this.context = context;
        // Any select type other than 32 falls back to 31, so keyStyle only holds these two values;
        // it picks the pink or the other bitmap set and is the first argument of every key event.
        keyStyle = entry.getSelectType() == 32 ? 32 : 31;
        LayoutInflater.from(context).inflate(R.layout.handshank_view_layout2, this, true);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        innerLayout = findViewById(R.id.handshank_view_container);
        parentWidth = parentLayout.getWidth();
        parentHeight = parentLayout.getHeight();
        layoutParams = (RelativeLayout.LayoutParams) innerLayout.getLayoutParams();
        Log.d("sss", "init layoutParams = " + layoutParams);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(Color.parseColor("#B3162139"));

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(3);

        strokePaint.setStyle(Paint.Style.STROKE);
        highlightPaint = new Paint();
        highlightPaint.setColor(Color.parseColor("#80F3F0F0")); // 高亮色
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeWidth(5);

        handBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ts_shouping);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float scale = context.getResources().getDisplayMetrics().density;
        // Knob icon half-size: 25 dp converted to pixels and rounded, e.g. density 2 gives 50.5,
        // truncated to 50.
        iconRadius = (int) (25 * scale + 0.5f); //dp -> px

        if (keyStyle == 31) {
            arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pink);
        } else {
            arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_blue);
        }
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.parseColor("#1A070707"));
        // ViewGroups skip onDraw by default; clearing this flag is what makes the ring, arrows and
        // knob paint.
        setWillNotDraw(false);
        selfRef = this;
        // Both sides come from the parent width, so the control stays square: key radius size 0.2
        // and parent width 1000 give 200 × 200 pixels.
        layoutParams.width = (int) (toolKeyEntry.getKeyRadiusSize() * parentWidth);
        layoutParams.height = (int) (toolKeyEntry.getKeyRadiusSize() * parentWidth);
    }

    /**
     * Called for every touch with a point in view coordinates; isMotionUp marks the lift. Results
     * land in knobX/knobY, ringPaint, arrowBitmap and lastDirection, then invalidate schedules
     * onDraw.
     */
    public final void moveKnob(float x, float y, boolean isMotionUp, boolean pressed) {
        // Pythagorean theorem
        float xDifference = x - centerX;
        float yDifference = y - centerY;
        // Measured from the current centre; in unlocked mode this happens before the centre jumps
        // to the touch.
        distance = (float) Math.sqrt(Math.pow(xDifference, 2) + Math.pow(yDifference, 2));

        // Direction zones are fractions of the radius. For radius 100: spike = 40, deadZone ≈ 33.3
        // and gap ≈ 9.1. A direction only registers beyond distance 60, and the up/down band is
        // |x - centerX| < 16.7.
        float spike = radius / 5 * 2;
        float deadZone = radius / 3;
        float gap = radius / 11;

        // While unlocked the centre simply follows the finger, so during a drag the ring is drawn
        // around the touch point and no knob or key state changes.
        if (unlocked) {
            centerX = x;
            centerY = y;
        } else {
            // A touch exactly at radius + edgeMargin matches neither comparison and falls to the
            // reset branch below.
            if (distance < radius + edgeMargin && !isMotionUp) {
                // 触摸位置在摇杆的操作范围内
                isPressed = true;
                ringPaint.setColor(Color.parseColor("#80008577"));
                knobX = x;
                knobY = y;
            } else if (distance > radius + edgeMargin && !isMotionUp) {
                // 触摸位置在摇杆的范围以外的时候
                isPressed = true;
                // Clamps the knob onto a circle of radius - 20 in the touch's direction: atan2(dx,
                // -dy) - π/2 equals the usual screen angle, so a touch straight right gives 0 and
                // cos 1, and straight up gives -π/2 and knobY = centerY - (radius - 20). With
                // radius 85 the knob sits 65 pixels out.
                knobX = (float) (centerX + (radius - 20) * Math.cos(Math.atan2(x - centerX, centerY - y) - Math.PI / 2));
                knobY = (float) (centerY + (radius - 20) * Math.sin(Math.atan2(x - centerX, centerY - y) - Math.PI / 2));
                ringPaint.setColor(Color.parseColor("#80008577"));
            } else {
                isPressed = false;
                ringPaint.setColor(Color.parseColor("#B3162139"));
                knobX = centerX;
                knobY = centerY;
            }

            // direction stays 0 in the inner dead zone and on lift, so no key is reported for those.
            int direction = 0; // 触摸到上下左右区域，为 下上左右 四键
            if (isMotionUp) {
                // 触屏抬起的时候，摇杆回到中心点
                isPressed = false;
                if (keyStyle == 31) {
                    arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pink);
                } else {
                    arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_blue);
                }
                knobX = centerX;
                knobY = centerY;
            } else {

                // Worked case with centre (100, 100) and radius 85: a touch at (30, 95) is about
                // 70.2 away, past 85 - 34 = 51; x 30 lies left of 100 - 14.2 - 7.7 ≈ 78.1 and y 95
                // is within 100 ± 14.2, so direction becomes 343.
                if (distance > radius - spike) {// 绘制移动图标
                    // Between the middle band and the left/right columns there is a gap of width gap,
                    // and the same gap separates the rows. Touches in a gap, or in the middle band
                    // between centerY - spike and centerY + spike, leave direction at 0.
                    if (x > centerX - deadZone / 2 && x < centerX + deadZone / 2) {
                        if (y < centerY - spike) {
                            direction = 341;
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkup);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_upcontrol);
                            }
                        } else if (y > centerY + spike) {
                            direction = 342;
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkdown);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_downcontro);
                            }
                        }
                    } else if (x < centerX - deadZone / 2 - gap) {
                        if (y > centerY - deadZone / 2 && y < centerY + deadZone / 2) {
                            direction = 343;
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkleft);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_leftcontrol);
                            }
                        } else if (y < centerY - deadZone / 2 - gap) {
                            direction = 345; // 左上
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkleftup);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_upleftcontrol);
                            }
                        } else if (y > centerY + deadZone / 2 + gap) {
                            direction = 346; // 左下
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkleftdown);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_downleftcontrol);
                            }
                        }
                    } else if (x > centerX + deadZone / 2 + gap) {
                        if (y > centerY - deadZone / 2 && y < centerY + deadZone / 2) {
                            direction = 344;
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkright);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_rightcontrol);
                            }
                        } else if (y < centerY - deadZone / 2 - gap) {
                            direction = 347;// 右上
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkrightup);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_uprightcontro);
                            }
                        } else if (y > centerY + deadZone / 2 + gap) {
                            direction = 348; // 右下
                            if (keyStyle == 31) {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_pinkrightdown);
                            } else {
                                arrowBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.all_downrightcontrol);
                            }
                        }
                    }
                } else {
                    // A touch inside 0.6 × radius leaves direction at 0 but does not release
                    // lastDirection; the held code stays until another direction is reached or the
                    // finger lifts.
                    direction = 0;
                }
            }
            // When the direction changes, a held previous direction is reported with true before
            // lastDirection moves to the new one. Every move in a direction then reports it with
            // false. lastDirection only advances while a listener is set, and 0 means none.
            if (direction != 0 && !isMotionUp) {
                if (direction != lastDirection) {// 如果新的方向和上一次方向不一样
                    if (rockerKeyClickListener != null) {
                        if (lastDirection != 0) rockerKeyClickListener.onKeyEvent(keyStyle, lastDirection, true);
                        lastDirection = direction;
                    }
                }
                if (rockerKeyClickListener != null) {
                    rockerKeyClickListener.onKeyEvent(keyStyle, lastDirection, false);
                }
            }

            // lastDirection is reported with true and cleared on lift.
            if (isMotionUp) {// 触屏抬起的时候
                if (lastDirection != 0) {// 上一个键被选
                    if (rockerKeyClickListener != null) {
                        rockerKeyClickListener.onKeyEvent(keyStyle, lastDirection, true);
                    }
                }
                lastDirection = 0;
            }

        }
        // Runs in both modes, so a drag also repaints around the moved centre.
        invalidate();
    }

    /**
     * Draw order is the ring, then the arrow bitmap stretched over outerBounds, then the knob icon
     * on top; arrowBitmap is always set by the constructor before the first draw.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomHandShankView  onDraw");

        // 绘制 RockerView 外环
        canvas.drawCircle(centerX, centerY, radius + 8, ringPaint);

        // 绘制方向图
        canvas.drawBitmap(arrowBitmap, null, outerBounds, shadowPaint);

        // 绘制 RockerView 的摇杆头部
        knobBounds.set(knobX - iconRadius, knobY - iconRadius, knobX + iconRadius, knobY + iconRadius);
        canvas.drawBitmap(handBitmap, null, knobBounds, bitmapPaint);

        super.onDraw(canvas);
    }

    /**
     * Recomputes geometry on every measure pass from the smaller side, e.g. 200 × 300 gives d =
     * 200, radius = 100 * 90 / 100 - 5 = 85 in integer math, edgeMargin = 15 and innerSize = 34;
     * the knob is recentred each time.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // Integer division: an odd width of 201 puts centerX at 100, not 100.5. This also
        // overwrites any centre moveKnob set while unlocked.
        centerX = measuredWidth / 2;
        centerY = measuredHeight / 2;
        Log.d("sss", "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec = " + getMeasuredHeight());
        int d = measuredWidth > measuredHeight ? measuredHeight : measuredWidth;
        radius = d / 2 * 90 / 100 - 5;
        edgeMargin = d / 2 - radius;

        outerBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        innerSize = radius * 40 / 100; // 摇杆头部尺寸宽为半径的 40%
        innerBounds.set(centerX - innerSize / 2, centerY - innerSize / 2, centerX + innerSize / 2,
                centerY + innerSize / 2);

        // 刚开始绘制时摇杆在中间
        knobX = centerX;
        knobY = centerY;
    }

    /**
     * Returns true for every event so this view keeps receiving the rest of the gesture after
     * ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("sss", "CustomHandShankView  event.getAction() = " + event.getAction() + " x = " + event.getX() + " y = " + event.getY());
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // 当触屏的时候两种情况，摇杆的上下左右四个按钮或者摇杆滑动
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // Totals accumulate from the down point; once either exceeds 10 pixels isClick
                // stays false until the next ACTION_DOWN, so a gesture that wanders back still
                // counts as a drag.
                totalDeltaX += x - lastTouchX;
                totalDeltaY += y - lastTouchY;
                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);
                // 当前移动距离大于最小拖动像素的时候就被当成是拖动了
                float movedDistance = 10;
                if (Math.abs(totalDeltaX) > movedDistance || Math.abs(totalDeltaY) > movedDistance) {
                    isClick = false;
                }
                lastTouchX = x;
                lastTouchY = y;
                if (!isClick) {
                    dragView(event);
                }
                // Called in both modes: unlocked it moves the ring centre to the touch, locked it
                // updates the knob and keys.
                moveKnob(x, y, false, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The totals reset on lift or cancel, so each new gesture starts from zero.
                totalDeltaX = 0;
                totalDeltaY = 0;
                // Only locked mode needs the lift call, to recentre the knob and send the true
                // event for lastDirection.
                if (!unlocked) {
                    moveKnob(x, y, true, false);
                }
                // ACTION_CANCEL never opens the popup, even for an unmoved touch.
                if (isClick && action == MotionEvent.ACTION_UP) {
                    // 处理点击事件
                    if (unlocked) {
                        if (popup == null) {
                            popup = new CounterDialog(context, "");
                        }
                        // The listener is replaced on each tap while the dialog object is kept.
                        popup.listener = new RockerAdapter(this);
                        popup.show();
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (!unlocked) {
                    moveKnob(x, y, false, true);
                }
                // The drag origin is the down point in view coordinates; dragView measures its
                // offsets from it.
                dragStartX = x; // dragging 开始，保存按下的 x 值
                dragStartY = y;

                touchDownX = x; // 保存 touch DOWN 的 x 值
                touchDownY = y;
                lastTouchX = touchDownX;
                lastTouchY = touchDownY;
                isClick = true;
                break;
        }
        return true;
    }

    public void setRockerKeyClicklistener(RockerKeyListener rockerKeyClickListener) {
        this.rockerKeyClickListener = rockerKeyClickListener;
    }

    public RockerKeyListener getRockerKeyClicklistener() {
        return rockerKeyClickListener;
    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    public void setToolKeyEntry(ToolKeyEntry toolKeyEntry) {
        this.toolKeyEntry = toolKeyEntry;
    }

    public float getmCenterX() {
        return centerX;
    }

    public float getmCenterY() {
        return centerY;
    }

    /**
     * Setters for the centre; onMeasure overwrites these on the next measure pass.
     */
    public void setmCenterX(float mCenterX) {
        this.centerX = mCenterX;
    }

    public void setmCenterY(float mCenterY) {
        this.centerY = mCenterY;
    }

    /**
     * Passing true stops dragging and turns on knob and key handling; false returns to drag mode.
     */
    public void setLockMode(boolean locked) {
        unlocked = !locked;
    }

    /**
     * Event coordinates are relative to this view, which moves with the finger, so the offset from
     * dragStart is how far the finger slid off its grab point since the last layout; adding it to
     * getLeft/getTop keeps that point under the finger.
     */
    public final void dragView(MotionEvent event) {
        if (unlocked) {
            // 获取相对按下点的偏移量
            float dx = event.getX() - dragStartX;
            float dy = event.getY() - dragStartY;
            // 计算新的偏移量
            int left = getLeft() + (int) dx;
            int top = getTop() + (int) dy;

            // 防止出界
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
            // 禁止超出边界
            if (left < 0) left = 0;
            // Clamping keeps the whole view inside the parent size read at construction: parent
            // width 1000 and measured width 200 allow left from 0 to 800.
            if (left > parentWidth - measuredWidth) left = parentWidth - measuredWidth;
            if (top < 0) top = 0;
            if (top > parentHeight - measuredHeight) top = parentHeight - measuredHeight;
            marginParams.leftMargin = left;
            marginParams.topMargin = top;
            setLayoutParams(marginParams);
            // The clamped margins are saved on the entry relative to the parent size, through
            // v.toFraction.
            toolKeyEntry.setLocationX(v.toFraction(left, parentWidth));
            toolKeyEntry.setLocationY(v.toFraction(top, parentHeight));
        }
    }

}
