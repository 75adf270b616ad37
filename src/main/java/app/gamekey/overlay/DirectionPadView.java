/*
 * Draws a scaled pad picture behind its inflated content and handles touches in two modes chosen
 * by mIsMove. Unlocked, moving more than 10 px drags the view by margins inside mParentView, and a
 * tap without movement toggles the checked state. Locked, every press and move goes to
 * updateRockerDirection, which maps the point's offset from the centre to one of four direction
 * codes and reports press and release through rockerKeyListener. onMeasure sets the centre and
 * radius that all this math depends on. Drags and adjustKeySize write position and size back into
 * toolKeyEntry, which the constructor read to size the view.
 */
package app.gamekey.overlay;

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
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import b.s.v;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Rocker overlay key. When unlocked it drags and toggles like a button. When locked, touches pick
 * one of four directions, which are reported to rockerKeyListener.
 */
public class DirectionPadView extends RelativeLayout {
    /**
     * Drags and adjustKeySize write position and size into this same object.
     */
    public ToolKeyEntry toolKeyEntry;
    public Context mContext;
    public RelativeLayout mLayoutView;
    /**
     * Gives the drag bounds and the base for the size fractions; dragByEvent reads its size again
     * on each move.
     */
    public RelativeLayout mParentView;

    /**
     * Set from getX and getY at the press, so they are in the view's own coordinates; dragByEvent
     * measures each step from them.
     */
    public float downRawX;
    public float downRawY;

    public int mWindowWidth;
    public int mWindowHeight;
    /**
     * onMeasure resets it to the middle of the view, and each unlocked move overwrites it with the
     * touch point; all direction thresholds are measured from it.
     */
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
     * true means unlocked (drag and tap toggle); false means locked (direction keys). setLockMode
     * stores the inverse of its argument.
     */
    public boolean mIsMove = true; // 手柄移动的开关
    public int mProgressLoca;   // 角度对应的进度
    public int mAngle = 0;            // 手柄旋转角度
    public boolean mAngleLocked = false;  // 是否锁定手柄的角度
    public boolean mIsClick = false; // 是否按下了手柄
    public int keySize = 0; // 最后一次调节的步值

    public boolean isTap;        // 是否仍视为点击（未超过移动阈值）
    /**
     * Total movement since the press, reset on release, and compared with 10 px to end the tap.
     */
    public float offsetX, offsetY;
    public float mLastX, mLastY;
    public int mTouchSlop; // 可通过ViewConfiguration.get(mContext).getScaledTouchSlop()获取

    /**
     * The last direction sent. It changes only while rockerKeyListener is set.
     */
    public int direction = 0;// 当前方向键值，0表示无方向
    /**
     * The last touch-to-centre distance that updateRockerDirection computed.
     */
    public float distance;
    
    public RockerKeyListener rockerKeyListener;

    public interface RockerStateListener{
        void onStateChanged();
    }

    /**
     * Called only when the key becomes checked, from a tap or from setClicked(true).
     */
    public RockerStateListener stateListener;

    public DirectionPadView(Context context, RelativeLayout parentView, ToolKeyEntry entry) {
        super(context);
        this.mParentView = parentView;
        this.toolKeyEntry = entry;
        this.mContext = context;
        // The layout and drawables are fixed here. Size still comes from the entry, so the parent
        // must already be laid out.
        View linkView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_rocker_key, this,true);
        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        mLayoutView = linkView.findViewById(R.id.rl_content);
        // 窗口的宽度
        mWindowWidth = mParentView.getWidth();
        // Read once here; if the parent has no size yet both are 0, so the pad is sized 0 x 0
        // below.
        mWindowHeight = mParentView.getHeight();
        // This params object is changed in place below, so the new size takes effect at the first
        // layout without a setLayoutParams call.
        mLayoutParm = (LayoutParams) mLayoutView.getLayoutParams();
        Log.d("sss", "init layoutParams = " + mLayoutParm);

        // 画圆弧的画笔
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true); //抗锯齿
        mLinePaint.setColor(Color.parseColor("#" + "8C232F45")); //设置画笔颜色

        // 画视图内容的画笔
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.handle_pad);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#" + "FFFFFF"));
        // ViewGroups skip onDraw by default; without this the pad picture is never drawn.
        setWillNotDraw(false);  // 启用onDraw绘制

        // 初始化手柄的大小
        mLayoutParm.width = (int)(toolKeyEntry.getKeyRadiusSize() * mWindowWidth) ;
        // The height also uses the window width, so the pad is square: keyRadiusSize 0.25 on a
        // 1080 px window gives 270 x 270.
        mLayoutParm.height = (int)(toolKeyEntry.getKeyRadiusSize() * mWindowWidth) ;

        // The step the current size was built from. adjustKeySize works relative to it.
        keySize = toolKeyEntry.getKeySize();
    }

    public RockerKeyListener getRockerKeyClicklistener() {
        return rockerKeyListener;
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

        // The picture is drawn first, and the children are drawn afterwards in dispatchDraw, so
        // they appear over it.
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

        // Same int math as the base: a 200 x 160 view gives a radius of 67, and every direction
        // threshold scales from it.
        Log.d("sss", "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec = " + getMeasuredHeight());
        // 圆环的半径
        mOuterRadius=(mViewWidth>mViewHeight?mViewHeight:mViewWidth)/2*90/100-5;
        // The picture is scaled into this square around the centre, 2 x mOuterRadius on each side:
        // 134 px for a radius of 67.
        mCircleRactF.set(mCenterX-mOuterRadius,mCenterY-mOuterRadius,mCenterX+mOuterRadius,mCenterY+mOuterRadius);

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
                // While unlocked, a press only prepares a drag. Direction handling needs the lock.
                if(!mIsMove){//移动状态已经在drag里面做了拖动效果
                    // The press counts as a direction sample, so pressing straight onto an edge
                    // selects a direction at once.
                    updateRockerDirection(x, y, false, true);
                }

                // Stored on every press, locked or not, as the origin for dragByEvent.
                downRawX = x;
                downRawY = y;
                getLeft();

                startX = touchEvent.getX();
                startY = touchEvent.getY();
                mLastX = startX;
                mLastY = startY;
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // The signed deltas add up: moves of +6 then +5 in x give 11 and start a drag.
                // Once isTap is false it stays false until the next press, even if the finger
                // comes back.
                offsetX += x - mLastX;
                offsetY += y - mLastY;
                Log.d("sss", "touchMove totalDeltaX = " + offsetX + " totalDeltaY = " + offsetY + " mTouchSlop = " + mTouchSlop);
                // More than 10 px of total movement makes the gesture a drag, which rules out the
                // tap toggle.
                if (Math.abs(offsetX) > 10 || Math.abs(offsetY) > 10) {
                    isTap = false;
                }
                mLastX = x;
                mLastY = y;
                if (!isTap) {
                    dragByEvent(touchEvent);
                }

                // Runs on every move. While unlocked it only moves mCenterX and mCenterY to the
                // touch point.
                updateRockerDirection(x, y, false, false);

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared on release rather than on press, so the next gesture starts from zero.
                offsetX = 0;
                offsetY = 0;

                // Releases the held direction and restores the default picture, but only while
                // locked.
                if(!mIsMove){//移动状态已经在drag里面做了拖动效果
                    updateRockerDirection(x, y, true, false);
                }

                // 此处将移动时不视为点击可避免误触
                if (isTap && mIsMove && touchEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Only a tap on an unlocked key toggles; a cancelled gesture is no tap. The
                    // listener fires only when the key becomes checked.
                    mIsClick = !mIsClick;
                    // Each check decodes the checked picture again; unchecking goes back to
                    // handle_pad, not to the rocker_default set on a locked release.
                    if (mIsClick == true) {
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.handle_btn_white_checked);
                        if(stateListener != null){
                            stateListener.onStateChanged();
                        }
                    } else {
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.handle_pad);
                    }
                    invalidate();

                }
                break;
        }
        // Returning true for every action claims the gesture from the first press, which is what
        // lets the move and up events reach this view.
        return true;
    }

    public boolean isClicked(){
        return mIsClick;
    }

    public void setClicked(boolean b){
        // Sets the state directly, with no comparison, so setClicked(true) notifies the listener
        // even when the key is already checked.
        mIsClick = b;
        if(mIsClick){
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.handle_btn_white_checked);
            // Only setting the key checked notifies the listener.
            if(stateListener != null){
                stateListener.onStateChanged();
            }

        } else {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.handle_pad);
        }

        invalidate();
    }

    /*
     * 设置手柄状态的监听器
     */
    public void setHandShankViewStateListener(RockerStateListener listener) {
        stateListener = listener;
    }

    /*
     * 锁定手柄，锁定后无法拖动，触摸时改为判断摇杆方向
     **/
    public void setLockMode(boolean lock) {
        // Changes only the flag; the picture, the checked state and any held direction stay as
        // they are.
        mIsMove = !lock;
    }

    /*
     * 设置摇杆按键的监听器
     */
    public void setRockerKeyClicklistener(RockerKeyListener listener) {
        rockerKeyListener = listener;
    }

    /*
     * 设置角度并同步进度
     */
    private void setAngle(int angle) {
        this.mAngle = angle;
        int progress = Math.round(this.mAngle / 360.0f * 100 / 100 * 100);
        setProgressLoca(progress);
    }

    /*
     * 设置进度，角度未锁定时同步角度
     */
    private void setProgressLoca(int loca) {
        this.mProgressLoca = loca;
        if (!mAngleLocked) {
            setAngle(mProgressLoca * 100 / 100 * 360 / 100);
        }
    }

    /*
     * 设置手柄中心的X坐标
     */
    public void setmCenterX(float x) {
        // onMeasure overwrites both centre values, so a value set here lasts only until the next
        // measure.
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
        // Steps 80 to 89 all give 8. The width then changes by (size - keySize) percent of the
        // window width: 5 to 8 on 1080 px adds 32 px.
        int size = keySizeStep / 10;

        mLayoutParm.width = getMeasuredWidth() + (int)((size - keySize) * 0.01f * mWindowWidth);
        mLayoutParm.height = getMeasuredWidth() + (int)((size - keySize) * 0.01f * mWindowWidth);
        // Updated after the width is computed, so the next call steps from this size.
        keySize = size;
        // The new size goes to the inner content view, not to this view.
        mLayoutView.setLayoutParams(mLayoutParm);

        // Both values go into the entry, so a view later built from it starts at this size, since
        // the constructor reads getKeyRadiusSize and getKeySize.
        float keyRadiusSize = v.toFraction(mLayoutParm.width, mWindowWidth);
        toolKeyEntry.setKeyRadiusSize(keyRadiusSize);
        toolKeyEntry.setKeySize(keySize);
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
            // getLeft and getTop give the current position, and each move adds the finger's offset
            // from the press point to it.
            int left = getLeft() + (int) x;
            int top = getTop() + (int) y;
            // 设置拖动形成的边距
            MarginLayoutParams margin = (MarginLayoutParams) getLayoutParams();
            // Needs MarginLayoutParams from the parent. left and top are clamped to the parent's
            // current size.
            mWindowWidth = mParentView.getWidth();
            mWindowHeight = mParentView.getHeight();
            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
            // 防止拖出界
            if (left < 0) {
                left = 0;
            }
            // Clamping uses the last measured size: with a parent 1080 wide and a view 200 wide,
            // left may run from 0 to 880, so 950 becomes 880.
            if (left > mWindowWidth - mViewWidth) {
                left = mWindowWidth - mViewWidth;
            }
            if (top < 0) {
                top = 0;
            }
            if (top > mWindowHeight - mViewHeight) {
                top = mWindowHeight - mViewHeight;
            }
            margin.leftMargin = left;
            margin.topMargin = top;
            // setLayoutParams requests a new layout, which moves the view to the new margins.
            setLayoutParams(margin);

            // 记录手柄位置
            float locationW = v.toFraction(left, mWindowWidth);
            float locationH = v.toFraction(top, mWindowHeight);

            // Written on every drag move, from the clamped position.
            toolKeyEntry.setLocationX(locationW);
            toolKeyEntry.setLocationY(locationH);
        }
    }

    public float startX, startY;

    /**
     * isDown marks the press and isUp the release. Every other call is a move.
     */
    public final void updateRockerDirection(float x, float y, boolean isUp, boolean isDown){
        // 方向改变的临界点
        double distance = Math.pow(x - mCenterX, 2) + Math.pow(y - mCenterY, 2);
        // No direction is chosen until this distance exceeds mOuterRadius - dot45x, which is 60%
        // of the radius.
        this.distance = (float) Math.sqrt(distance);

        // The thresholds scale with the radius. For 67: dot45x is 26.8, dot45y 22.3 and dot45gap
        // 6.1, so the dead zone is 40.2 px.
        float dot45x = mOuterRadius / 5 * 2;
        float dot45y = mOuterRadius / 3;
        float dot45gap = mOuterRadius / 11;
        float dot45start = 0;
        if(isDown){
           dot45start = System.currentTimeMillis();
        }

        // When unlocked, the touch point becomes the center and no key is sent.
        if(mIsMove){
            mCenterX = x;
            mCenterY = y;
        } else{
            //超过了dot线，上下左右
            int dir = 0;
            // Release wins over position: wherever the finger lifts, the default picture is set
            // and no new direction is chosen.
            if(isUp){
                mAngleLocked = false;

                mBitmap = BitmapFactory.decodeResource(mContext.getResources(),  R.drawable.rocker_default);
            } else if(this.distance > (this.mOuterRadius - dot45x)){
                //当x坐标在纵轴居中，也就是垂直于水平线上来回移动时，y坐标的位置不同
                if(x > (mCenterX - dot45y / 2) && x < (mCenterX + dot45y / 2)){
                    // Up and down need x within dot45y/2 of the center and y beyond dot45x. For
                    // radius 67 that is a 22 px column more than 26.8 px above or below.
                    if(y < (mCenterY  - dot45x)){
                        // Inside the column any point beyond the dead zone is more than about 38.6
                        // px above or below the centre for radius 67, which is past the 26.8 px
                        // test, so either up or down always applies.
                        dir = 341; // 上
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.rocker_ul);
                    } else if(y > (mCenterY + dot45x)){
                        dir = 342; // 下
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(),  R.drawable.rocker_dl);
                    }
                } else if(x > (mCenterX + dot45y / 2 + dot45gap)){
                    // Left and right need x past dot45y/2 + dot45gap and y within dot45y/2. The
                    // gap keeps the bands apart. Diagonal points leave dir at 0, so nothing is
                    // sent.
                    if(y > (mCenterY -  dot45y / 2) && y < (mCenterY + dot45y / 2)){
                        // For radius 67, a touch at (+45, +5) from the centre is 45.3 px away,
                        // more than 17.3 px to the right and within 11.2 px vertically, so it
                        // gives 344. Points 11.2 to 17.3 px to either side fall in the gap and fit
                        // no branch.
                        dir = 344; // 右
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(),  R.drawable.rocker_dr);
                    } else if(y < (mCenterY  - dot45y / 2 - dot45gap) || y > (mCenterY + dot45y / 2 + dot45gap)){
                        
                    }
                } else if(x < (mCenterX - dot45y / 2 - dot45gap)){
                    if(y > (mCenterY -  dot45y / 2) && y < (mCenterY + dot45y / 2)){
                        // The mirror of the right case: x must lie more than dot45y/2 + dot45gap
                        // to the left of the centre.
                        dir = 343; // 左
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(),  R.drawable.handle_stick_left);
                    } else if(y < (mCenterY  - dot45y / 2 - dot45gap) || y > (mCenterY + dot45y / 2 + dot45gap)){
                        
                    }
                }
            }
            
            // When dir is 0, nothing is sent and direction is kept, so a finger that slides into
            // the dead zone or a diagonal still holds the last direction until it is released or a
            // new direction is chosen.
            if(dir != 0 && !isUp){
                // Moving from up to right sends (34, 341, true) and then (34, 344, false); each
                // later move that stays on right sends (34, 344, false) again.
                if(dir != direction){
                    // On a change, the previous direction, if any, is sent with true before the
                    // new one is kept.
                    if(rockerKeyListener != null){
                        if(direction != 0){
                            rockerKeyListener.onKeyEvent(34, direction, true);
                        }
                        direction = dir;
                    }
                }
                // Sent again on every move that lands in a direction, so the listener sees
                // repeated false events while the finger stays there.
                if(rockerKeyListener != null){
                    rockerKeyListener.onKeyEvent(34, direction, false);
                }
            }

            // On release the held direction is sent with true and cleared, so it is released
            // only once.
            if(isUp){
                if(direction != 0){
                    if(rockerKeyListener != null){
                        rockerKeyListener.onKeyEvent(34, direction, true);
                        direction = 0;
                    }
                }
            }

        }

        // Redraws after every call, locked or not, so the picture chosen above appears at once.
        invalidate();
    }
}
