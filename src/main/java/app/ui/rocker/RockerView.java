/*
 * Joystick view placed inside a parent RelativeLayout whose behaviour depends on the unlocked
 * flag. While unlocked, a drag moves the view by rewriting its margins, clamped to the parent, and
 * stores the new position in the ToolKeyEntry. A tap with no real movement opens a CounterDialog
 * whose RockerListener resizes the handle or changes the mode. While locked, updateTouch sorts
 * each touch into one of eight direction codes, each paired with a drawable that onDraw paints
 * into outerRect. It sends each code to the RockerKeyListener with a false flag while held and a
 * true flag when replaced or released; onMeasure must run first, since it sets the center and
 * radii those tests use.
 */
package app.ui.rocker;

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
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.gamekey.view.ToolKeyManager;
import app.remote.guide.CounterDialog;

import b.s.v;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class RockerView extends RelativeLayout {
    public Bitmap bitmap;
    public Paint shadowPaint; // 固定阴影画笔
    public float centerX;
    public float centerY;
    public float downX;
    public float downY;
    public float outerRadius; // 半径
    public float innerRadius;
    public float touchX;
    public float touchY;
    public float lastX;
    public float lastY;
    /**
     * Sum of ACTION_MOVE steps since the last up or cancel; once either axis passes 10 pixels the
     * gesture is no longer a tap.
     */
    public float totalDeltaX;
    public float totalDeltaY;
    public float distance;
    public int viewWidth;
    public int viewHeight;
    public int parentHeight;
    public int parentWidth;
    public int touchSlop;
    public RelativeLayout.LayoutParams handleParams;
    public RelativeLayout handle;
    public CounterDialog popup;
    public boolean isTap;
    public RelativeLayout parentLayout;
    /**
     * Reference to this view that the dialog listener passes to onRemoveView.
     */
    public RockerView self;

    public ToolKeyManager.RockerKeyListener rockerKeyClickListener;
    /**
     * True: touches drag the view and a tap opens the size dialog. False: touches are read as
     * joystick directions. The constructor starts it as true.
     */
    public boolean unlocked;

    public ToolKeyEntry toolKeyEntry;
    public Context context;
    public RectF outerRect = new RectF();
    public RectF innerRect = new RectF();
    public Paint whitePaint;
    /**
     * Direction code currently held, 0 when none; updateTouch compares each new code against it to
     * decide when to report the old one with the true flag.
     */
    public int direction = 0;
    public int progress;
    public int angle = 0;
    public boolean progressEnabled = false;


    public RockerView(Context context, RelativeLayout parentLayout, ToolKeyEntry entry) {
        super(context);
        this.parentLayout = parentLayout;

        this.toolKeyEntry = entry;
        this.context = context;
        unlocked = true;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the inflated content children of this view, so the handle
        // is looked up inside it.
        View view = inflater.inflate(R.layout.range_view, this, true);

        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        handle = view.findViewById(R.id.control);
        // Parent size is read once here; before the parent is laid out getWidth and getHeight
        // return 0, which zeroes the handle size below and the drag bounds.
        parentWidth = parentLayout.getWidth();  // 父布局宽度
        parentHeight = parentLayout.getHeight(); // 父布局高度
        handleParams = (RelativeLayout.LayoutParams) handle.getLayoutParams();
        Log.d("sss", "init layoutParams = " + handleParams);
        // 初始化画笔
        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.parseColor("#8C232F45")); // 固定阴影颜色

        bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.  rocker_main);
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setColor(Color.parseColor("#FFFFFF"));
        // A ViewGroup skips onDraw by default; clearing this flag lets the direction bitmap be
        // painted.
        setWillNotDraw(false);

        self = this;
        // Handle side is the stored fraction times parent width, e.g. 0.15 * 1000 = 150 pixels;
        // these params are the handle's own instance, which RockerListener later edits and
        // reapplies.
        handleParams.width = (int) (toolKeyEntry.getKeyRadiusSize() * parentWidth);
        handleParams.height = (int) (toolKeyEntry.getKeyRadiusSize() * parentWidth);

    }

    public ToolKeyManager.RockerKeyListener getRockerKeyClicklistener() {
        return rockerKeyClickListener;
    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    public float getmCenterX() {
        return this.centerX;
    }

    public float getmCenterY() {
        return this.centerY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomHandShankView  onDraw");
        // The bitmap is stretched into outerRect before the children draw, so the handle layout
        // appears on top of it.
        canvas.drawBitmap(bitmap, null, outerRect, whitePaint);

        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Integer division, so a 201-pixel width gives center 100.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        Log.d("sss", "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec = " + getMeasuredHeight());


        // All int arithmetic before the float store: 200 x 180 gives 180 / 2 = 90, then 90 * 90 /
        // 100 = 81, minus 5 gives 76.
        outerRadius = (viewWidth > viewHeight ? viewHeight : viewWidth) / 2 * 90 / 100 - 5;
        // 更新大方形的 RectF 对象
        outerRect.set(
                centerX - outerRadius,
                centerY - outerRadius,
                centerX + outerRadius,
                centerY + outerRadius
        );

        // Float arithmetic here, so 76 gives 30.4; innerRect spans that full length, half on each
        // side of the center.
        innerRadius = outerRadius * 40 / 100;
        // 更新小方形的 RectF 对象
        innerRect.set(
                centerX - innerRadius / 2,
                centerY - innerRadius / 2,
                centerX + innerRadius / 2,
                centerY + innerRadius / 2
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("sss", "CustomHandShankView  event.getAction() = " + event.getAction() + " x = " + event.getX() + " y = " + event.getY());
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        // A cancel releases like an up but is no tap. getAction() keeps pointer-index bits, so
        // secondary-pointer events fall through unhandled.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // In locked mode the down point is classified at once, so a press near the rim
                // reports a direction before any move.
                if (!unlocked) {
                    updateTouch(x, y, false, true);
                }

                // The down point stays fixed for the whole gesture and is the reference
                // moveWithinParent measures from.
                this.downX = x;
                this.downY = y;

                this.touchX = x;
                this.touchY = y;

                this.lastX = this.touchX;
                this.lastY = this.touchY;


                isTap = true;

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                totalDeltaX = 0;
                totalDeltaY = 0;

                if (!unlocked) {
                    updateTouch(x, y, true, false);
                }

                // Only a real up in unlocked mode that stayed within the tap limit opens the
                // dialog; one CounterDialog is reused, but a fresh RockerListener is attached
                // before each show.
                if (isTap && unlocked && action == MotionEvent.ACTION_UP) {
                    if (popup == null) {
                        popup = new CounterDialog(context, "");

                    }

                    popup.listener = new RockerListener(this);
                    popup.show();


                }
                break;

            case MotionEvent.ACTION_MOVE:

                // Steps add up from lastX/lastY, so three 4-pixel moves reach 12 and end the tap;
                // the fixed 10-pixel limit decides this, and touchSlop only appears in the log.
                totalDeltaX += x - this.lastX;
                totalDeltaY += y - this.lastY;

                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);

                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    isTap = false;
                }
                this.lastX = x;
                this.lastY = y;

                if (!isTap) {
                    moveWithinParent(event);
                }

                // Every move also reaches updateTouch: unlocked, it only recenters and redraws;
                // locked, it classifies the direction.
                updateTouch(x, y, false, false);
        }

        // Returning true claims the gesture, so later moves and the up keep arriving here.
        return true;
    }

    public void setLockMode(boolean isLock) {
        unlocked = !isLock;
    }

    public final void moveWithinParent(MotionEvent event){

        // Offset from the down point is added to the current left and top; for example, a down at
        // x 50 and a move to 80 add 30 to left.
        if(unlocked){
            // 获取当前触摸点坐标
            float x = event.getX();
            float y = event.getY();

            // 计算移动的距离
            float deltaX = x - downX;
            float deltaY = y - downY;

            // 获取子控件当前位置
            int left = getLeft() + (int) deltaX;
            int top = getTop() + (int) deltaY;

            // 获取子控件的布局参数
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();

            Log.d("sss" ,"bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());

            // 确保子控件不会超出父控件的边界
            if (left < 0) {
                left = 0;
            }
            if (left > parentWidth - viewWidth) {
                left = parentWidth - viewWidth;
            }
            if (top < 0) {
                top = 0;
            }
            if (top > parentHeight - viewHeight) {
                top = parentHeight - viewHeight;
            }

            layoutParams.leftMargin = left;
            layoutParams.topMargin = top ;

            setLayoutParams(layoutParams);

            // Stored through v.toFraction against the parent size, using the clamped margins.
            toolKeyEntry.setLocationX(v.toFraction(left, parentWidth));
            toolKeyEntry.setLocationY(v.toFraction(top, parentHeight));

        }
    }
    // 更新触摸点位置
    public final void updateTouch (float x, float y, boolean isRelease, boolean isDown){
        // Distance is taken from the current center, before the unlocked branch may move that
        // center.
        this.distance = (float) Math.sqrt(Math.pow(x - this.centerX, 2) + Math.pow(y - this.centerY, 2));
        // Zones scale with outerRadius; for 76 the values are spike 30.4, deadZone about 25.3 and
        // gap about 6.9. A direction is only resolved beyond 76 - 30.4 = 45.6 pixels from the
        // center.
        float spike = this.outerRadius / 5F * 2;
        float deadZone = this.outerRadius / 3F;
        float gap = this.outerRadius / 11F;
        // This local shadows the field; it stays 0 in the inner area or in the gaps between bands,
        // and then no event is sent and the bitmap is kept.
        int direction = 0;
        if (this.unlocked) {
            this.centerX = x;
            this.centerY = y;
        } else {
            // 锁定手柄移动
            if (isRelease) {
                // Release restores the neutral image before the stored code is reported below.
                this.progressEnabled = false;
                this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_main);
            } else if (this.distance > this.outerRadius - spike) {
                // Vertical band: x within deadZone/2 of the center and y beyond spike. Example
                // with radius 76 and center (100, 90): touch (105, 40) lies 50.2 away, within 12.7
                // sideways and above 59.6, so it gives code 341 with rocker_up_eagle.
                if (x > this.centerX - deadZone / 2F && x < this.centerX + deadZone / 2F) {
                    if (y < this.centerY - spike ) {
                        direction = 341;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_up_eagle);
                    } else if (y > this.centerY + spike) {
                        direction = 342;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_down_eagle);
                    }
                } else if (x > this.centerX + deadZone / 2F + gap) {
                    if (y > this.centerY - deadZone / 2F && y < this.centerY + deadZone / 2F) {
                        direction = 344;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_right_eagle);
                    } else if (y < this.centerY - deadZone / 2F - gap) {
                        direction = 347;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_rightup_eagle);
                    } else if (y > this.centerY + deadZone / 2F + gap) {
                        direction = 348;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_rightdown_eagle);
                    }
                } else if (x < this.centerX - deadZone / 2F - gap) {
                    if (y > this.centerY - deadZone / 2F && y < this.centerY + deadZone / 2F) {
                        direction = 343;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_left_eagle);
                    } else if (y < this.centerY - deadZone / 2F - gap) {
                        direction = 345;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_leftup_eagle);
                    } else if (y > this.centerY + deadZone / 2F + gap) {
                        direction = 346;
                        this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rocker_leftdown_eagle);
                    }
                }
            }

            // On a change, a held previous code is reported with true before being replaced. The
            // replacement only happens when a listener is set. The current code is then reported
            // with false on every call that resolves a direction.
            if (direction != 0 && !isRelease) {
                if (direction != this.direction) {
                    if (this.rockerKeyClickListener != null) {
                        if (this.direction != 0) this.rockerKeyClickListener.onKeyEvent(34, this.direction, true);
                        this.direction = direction;
                    }
                }

                if (this.rockerKeyClickListener != null) {
                    this.rockerKeyClickListener.onKeyEvent(34, this.direction, false);
                }
            }

            // Release reports the stored code with true and clears it.
            if (isRelease) {
                if (this.direction != 0 && this.rockerKeyClickListener != null) {
                    this.rockerKeyClickListener.onKeyEvent( 34, this.direction, true);
                }
                this.direction = 0;
            }

        }

        // Redraws on every call so a changed bitmap or center is shown.
        invalidate();
    }


    // 设置中心点的坐标
    public void setmCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setmCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setRockerKeyClicklistener(ToolKeyManager.RockerKeyListener listener) {
        this.rockerKeyClickListener = listener;
    }


    private void setProgressLoca(int progress) {
        this.progress = progress;
        if(!progressEnabled){
            this.setAngle(this.progress * 100 / 100 * 360 / 100);
        }
    }
    private void setAngle(int angle) {
        this.angle = angle;
        setProgressLoca(Math.round((float)this.angle / 360.0F * 100.0F / 100.0F * 100.0F));
    }


}
