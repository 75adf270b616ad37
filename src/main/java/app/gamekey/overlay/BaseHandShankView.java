/*
 * Base for a draggable round overlay key that sits inside a parent RelativeLayout and draws a
 * bitmap in a circle fitted to its measured size. The constructor inflates the subclass layout and
 * sizes the content from the entry's radius value and the parent width; onMeasure then derives the
 * center and the rectangles that onDraw uses. onTouchEvent separates taps from drags: a tap
 * toggles the checked state and its bitmap, while a drag goes through dragByEvent, which clamps
 * the position to the parent and writes it back to the entry. adjustKeySize resizes the content
 * and stores the new size in the same entry.
 */
package app.gamekey.overlay;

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
import android.widget.RelativeLayout;

import b.s.v;

import app.gamekey.view.ToolKeyManager.SelectionListener;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Subclasses supply the layout and the normal and checked bitmaps through the abstract id getters,
 * which the constructor already calls, so those getters must not rely on subclass fields that are
 * assigned after super() returns.
 */
public abstract class BaseHandShankView extends RelativeLayout {
    public ToolKeyEntry toolKeyEntry;
    public Context mContext;
    public RelativeLayout mLayoutView;
    public RelativeLayout mParentView;

    /**
     * Despite the name, these hold the view-relative getX/getY of the last ACTION_DOWN;
     * dragByEvent measures each drag step from them.
     */
    public float downRawX;
    public float downRawY;
    public int mTouchSlop; // 可通过ViewConfiguration.get(mContext).getScaledTouchSlop()获取

    public int mWindowWidth;
    public int mWindowHeight;
    public float mCenterX;
    public float mCenterY;
    public int mViewWidth;
    public int mViewHeight;

    public LayoutParams mLayoutParm;
    public Bitmap mBitmap;
    public Paint mPaint;
    public Paint mLinePaint;
    public RectF mArcRectF = new RectF();
    public RectF mCircleRactF = new RectF(); // 圆环外接矩形
    public float mOuterRadius;   // 外圆半径
    public float mRadius;          // 绘制圆环的半径

    /**
     * Cleared by setLockMode(true); a locked key is never dragged and a tap never toggles it, but
     * its press and release are still reported to the listener.
     */
    public boolean mIsMove = true; // 手柄移动的开关
    public int mProgressLoca;   // 角度对应的进度
    public int mAngle = 0;            // 手柄旋转角度
    public boolean mAngleLocked = false;  // 是否锁定手柄的角度
    public boolean mIsClick = false; // 是否按下了手柄
    /**
     * Key size in steps, loaded from the entry; adjustKeySize grows or shrinks the content by 1%
     * of the window width for each step of difference from this value.
     */
    public int lastAdjustKeyStep = 5; // 最后一次调节的步值

    public boolean isTap;        // 是否仍视为点击（未超过移动阈值）
    public float downX, downY;
    public float offsetX, offsetY;
    public float mLastX, mLastY;

    /**
     * Called with (true, true) when a tap checks the key, (false, false) on press of a locked key,
     * and (false, true) on release or cancel of a locked key.
     */
    public interface HandShankStateListener{
        void onStateChanged(boolean active, boolean startState);
    }

    public HandShankStateListener handShankViewStateListener;

    abstract public int getDrawableViewId();

    abstract public int getLayoutId();
    abstract public int getDrawableCheckedViewId();

    public BaseHandShankView(Context context, RelativeLayout parentView, ToolKeyEntry entry) {
        super(context);
        this.mParentView = parentView;
        this.toolKeyEntry = entry;
        this.mContext = context;
        // With attachToRoot true the inflated layout is added to this view, so rl_content is
        // looked up inside it below.
        View linkView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), this,true);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        mLayoutView = linkView.findViewById(R.id.rl_content);
        // 窗口的宽度
        mWindowWidth = mParentView.getWidth();
        // The key size is taken from the parent size read here, so the parent must already be
        // laid out: an unmeasured parent reports 0, which gives a zero-size key. dragByEvent reads
        // the size again for its bounds.
        mWindowHeight = mParentView.getHeight();
        mLayoutParm = (LayoutParams) mLayoutView.getLayoutParams();
        Log.d("sss", "init layoutParams = " + mLayoutParm + " windowwidth = " + mWindowWidth + " parentView = " + mParentView);

        // 画圆弧的画笔
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true); //抗锯齿
        mLinePaint.setColor(Color.parseColor("#" + "8C232F45")); //设置画笔颜色

        // 画视图内容的画笔
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableViewId());
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#" + "FFFFFF"));
        setWillNotDraw(false);  // 启用onDraw绘制

        // 初始化手柄的大小
        mLayoutParm.width = (int)(toolKeyEntry.getKeyRadiusSize() * mWindowWidth) ;
        mLayoutParm.height = (int)(toolKeyEntry.getKeyRadiusSize() * mWindowWidth) ;

        Log.d("sss", "mLayoutParm.width = " + mLayoutParm.width + " mLayoutParm.height = " + mLayoutParm.height + " windowWidth = " + mWindowWidth);

        // Seeding this from the entry makes the first adjustKeySize call measure its difference
        // from the stored size instead of from the default 5.
        lastAdjustKeyStep = toolKeyEntry.getKeySize();
        Log.d("sss", "init lastAdjustKeyStep = " + lastAdjustKeyStep);
    }

    public void setEditHandShankKeyClicklistener(SelectionListener listener){

    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    public float getmCenterX() {
        return mCenterX;
    }

    public float getmCenterY() {
        return mCenterY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomHandShankView  onDraw");
        // 画图片
        canvas.drawBitmap(mBitmap, null, mCircleRactF, mPaint);

        super.onDraw(canvas);

    };

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();

        // 中心坐标
        mCenterX=mViewWidth/2;
        mCenterY=mViewHeight/2;

        Log.d("sss", "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec = " + getMeasuredHeight());
        // 圆环的半径
        mOuterRadius=(mViewWidth>mViewHeight?mViewHeight:mViewWidth)/2*90/100-5;
        mCircleRactF.set(mCenterX-mOuterRadius,mCenterY-mOuterRadius,mCenterX+mOuterRadius,mCenterY+mOuterRadius);

        // Continuing that example, 76 * 0.4 = 30.4, and the arc rectangle spans half of that on
        // each side of the center, 15.2.
        mRadius = mOuterRadius * 40f / 100f;    // 绘制圆环的半径
        mArcRectF.set(mCenterX - mRadius / 2,mCenterY - mRadius / 2,mCenterX + mRadius / 2,mCenterY + mRadius / 2);    // 绘制圆环的外接矩阵

    }

    @Override
    public boolean onTouchEvent(MotionEvent touchEvent) {
        // 处理拖动出的移动事件和点击事件
        float x=touchEvent.getX();
        float y=touchEvent.getY();
        Log.d("sss", "CustomHandShankView  event.getAction() = " + touchEvent.getAction() + " x = " + x + " y = " + y);
        switch (touchEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press shows the checked bitmap as a pressed look and, for a locked key,
                // notifies the listener.
                updateClickBitmap(true, false);

                downRawX = x;
                downRawY = y;
                downX = x;
                downY = y;
                mLastX = x;
                mLastY = y;
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sums movement since the press. A total beyond 10 px on either axis marks a drag.
                // The sum is reset on ACTION_UP and ACTION_CANCEL.
                offsetX += x - mLastX;
                offsetY += y - mLastY;
                Log.d("sss", "touchMove totalDeltaX = " + offsetX + " totalDeltaY = " + offsetY + " mTouchSlop = " + mTouchSlop);
                // Per-event moves of 4, 4 and 3 px on X sum to 11 and mark a drag; once isTap is
                // false it stays false until the next ACTION_DOWN.
                if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
                    isTap = false;
                }
                mLastX = x;
                mLastY = y;
                if (!isTap) {
                    dragByEvent(touchEvent);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reset on every release or cancel, or the next press would inherit the old drag
                // distance.
                offsetX = 0;
                offsetY = 0;
                // Restores the default bitmap first; the branch below then picks the final bitmap
                // from the tap and the checked state.
                updateClickBitmap(false, true);
                // 此处将移动时不视为点击可避免误触
                if (isTap && mIsMove && touchEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only a tap on an unlocked key toggles; a cancelled gesture is no tap. The
                    // listener hears (true, true) only when the key becomes checked.
                    mIsClick = !mIsClick;
                    if (mIsClick == true) {
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableCheckedViewId());
                        Log.d("sss", "touchUp handShankViewStateListener = " + handShankViewStateListener);
                        if (handShankViewStateListener != null) {
                            handShankViewStateListener.onStateChanged(true, true);
                        }
                    } else {
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableViewId());
                    }
                } else if (mIsClick) {
                    // A dragged key keeps its selection, so it stays drawn checked.
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableCheckedViewId());
                }
                break;
        }
        return true;
    }

    /**
     * Swaps between the default and checked bitmaps and, only for a locked key, reports press or
     * release to the listener, then requests a redraw.
     */
    public final void updateClickBitmap(boolean isDown, boolean isUp){
        // 抬起时恢复默认图片，否则显示按下的图片
        if(isUp){
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableViewId());
        } else{
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableCheckedViewId());
        }

        Log.d("sss", "drawClickEffect isMove = " + mIsMove);

        if(isDown && !mIsMove){
            if (handShankViewStateListener != null){
                handShankViewStateListener.onStateChanged(false, false);
            }
        }

        if(isUp && !mIsMove){
            if (handShankViewStateListener != null){
                handShankViewStateListener.onStateChanged(false, true);
            }
        }

        invalidate();
    }

    /*
     * 设置角度并同步进度
     */
    private void setAngle(int angle) {
        this.mAngle = angle;
        // Converts degrees to a percentage of a turn, for example 90 becomes 25.
        int progress = Math.round(this.mAngle / 360.0f * 100 / 100 * 100);
        setProgressLoca(progress);
    }

    /*
     * 设置进度，角度未锁定时同步角度
     */
    private void setProgressLoca(int loca) {
        this.mProgressLoca = loca;
        if (!mAngleLocked) {
            // Converts the percentage back to degrees, for example 25 becomes 90.
            setAngle(mProgressLoca * 100 / 100 * 360 / 100);
        }
    }

    public boolean isClicked(){
        return mIsClick;
    }

    /**
     * Sets the checked state and bitmap directly without notifying the listener.
     */
    public void setClicked(boolean b){
        mIsClick = b;
        if(mIsClick){
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableCheckedViewId());
        } else {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), getDrawableViewId());
        }

        invalidate();
    }

    /*
     * 设置手柄状态的监听器
     */
    public void setHandShankViewStateListener(HandShankStateListener listener) {
        Log.d("sss", "setHandShankViewStateListener handShankViewStateListener = " + listener);
        handShankViewStateListener = listener;
    }

    /*
    * 锁定手柄，锁定后无法拖动
    **/
    public void setLockMode(boolean lock) {
        // The lock is stored inverted in mIsMove, which both onTouchEvent and dragByEvent check.
        mIsMove = !lock;
    }


    /*
     * 设置手柄中心的X坐标
     */
    public void setmCenterX(float x) {
        mCenterX = x;
    }

    /*
     * 设置手柄中心的Y坐标
     */
    public void setmCenterY(float y) {
        mCenterY = y;
    }

    // 调整手柄的大小
    public void adjustKeySize(int keySizeStep) {
        // The incoming step is divided by 10 before use; for example 70 becomes 7, and with a
        // stored step of 5, a measured width of 108 and a 1080-px window the new width is 108 +
        // (int) 21.6 = 129.
        int size = keySizeStep / 10;

        mLayoutParm.width = getMeasuredWidth() + (int)((size - lastAdjustKeyStep) * 0.01f * mWindowWidth);
        mLayoutParm.height = getMeasuredWidth() + (int)((size - lastAdjustKeyStep) * 0.01f * mWindowWidth);
        lastAdjustKeyStep = size;
        mLayoutView.setLayoutParams(mLayoutParm);

        // Saves the new width relative to the window in the entry together with the new step, so
        // the constructor can rebuild the same size later.
        float keyRadiusSize = v.toFraction(mLayoutParm.width, mWindowWidth);
        toolKeyEntry.setKeyRadiusSize(keyRadiusSize);
        toolKeyEntry.setKeySize(lastAdjustKeyStep);
        Log.d("sss", "adjustKeySize size " + lastAdjustKeyStep);
    }

    /*
    * 控件的拖拽策略器
    * */
    public final void dragByEvent(MotionEvent event) {
        // 判断是否可移动
        if (mIsMove) {
            // 移动拖动的view
            float x = event.getX() - downRawX;
            float y = event.getY() - downRawY;
            // getX is relative to this view, so once the view has followed the finger the
            // difference from the down point is the offset still to apply, added here to the
            // current left and top.
            int left = getLeft() + (int) x;
            int top = getTop() + (int) y;
            // 设置拖动形成的边距
            MarginLayoutParams margin = (MarginLayoutParams) getLayoutParams();
            // Rereads the parent size on every drag so the bounds follow the parent's current
            // dimensions rather than those seen by the constructor.
            mWindowWidth = mParentView.getWidth();
            mWindowHeight = mParentView.getHeight();
            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
            // 防止拖出界
            if (left < 0) {
                left = 0;
            }
            // Keeps the key inside the parent's current size. If the view is wider than that,
            // this later check wins and left becomes negative.
            if (left > mWindowWidth - mViewWidth) {
                // With a 1080-px parent and a 108-px key, a left of 1000 is clamped to 972.
                left = mWindowWidth - mViewWidth;
            }
            if (top < 0) {
                top = 0;
            }
            if (top > mWindowHeight - mViewHeight) {
                top = mWindowHeight - mViewHeight;
            }
            // The key is placed through its margins inside the parent, so setting them moves the
            // view on the next layout pass.
            margin.leftMargin = left;
            margin.topMargin = top;
            setLayoutParams(margin);

            // 记录手柄位置
            float locationW = v.toFraction(left, mWindowWidth);
            float locationH = v.toFraction(top, mWindowHeight);

            // Stores the clamped position in the entry relative to the parent size, so it can be
            // restored on a parent of a different size.
            toolKeyEntry.setLocationX(locationW);
            toolKeyEntry.setLocationY(locationH);
        }

    }
}
