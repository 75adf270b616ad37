/*
 * Edits a key layout on screen, with a panel the user can drag inside its parent. The constructor
 * inflates the layout into the panel and wires one click listener to all five buttons and one
 * change listener to both seek bars. Save, create and cancel only act after
 * setEditGamekeyInterface has been called, and they work through the KeyOverlayController it leads
 * to. Touch events count a tap until the finger has moved more than 10 px; after that,
 * moveWithinBounds moves the panel by setting margins, clamped to the parent's current size and
 * the size cached by onMeasure. setToolKeySize moves the size bar, and through the change listener
 * that also resizes the selected keys.
 */
package app.gamekey.overlay;

import android.content.Context;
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
import android.widget.SeekBar;
import android.widget.TextView;

import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.view.ToolKeyManager;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

import java.util.List;

/**
 * Floating edit panel for the key layout: size seek bars plus plus, reset, save, create and cancel
 * buttons. It inflates its layout into itself and can be dragged inside its parent.
 */
public class HandShankEditPanel extends RelativeLayout {
    /**
     * One listener for all five buttons, told apart by view id; it is built before the layout is
     * inflated and attached once the buttons are found.
     */
    public final View.OnClickListener clickListener;
    public SeekBar sizeSeekBar;
    public SeekBar secondSeekBar;
    public TextView plusButton;
    public TextView resetButton;
    public TextView saveButton;
    public TextView createButton;
    public TextView cancelButton;

    public Paint backgroundPaint;
    public Paint whitePaint;
    private RectF arcRect = new RectF();
    private RectF innerCircleRect = new RectF();
    public int progress;
    public int angle = 0;
    public boolean angleLocked = false;
    public RelativeLayout.LayoutParams layoutParams;
    /**
     * Built on the first plus tap and reused by every later tap.
     */
    public ToolKeyDialog keyDialog;
    public ToolKeyManager keyEditor;
    /**
     * Null until setEditGamekeyInterface is called.
     */
    public EditGamekeyInterface editGamekeyInterface;
    /**
     * Cleared by setLockMode(true) and read only by moveWithinBounds.
     */
    public boolean movable = true;
    public int windowWidth;  // 视图容器的宽度
    public int windowHeight; // 视图容器的高度
    public Context context;
    public RelativeLayout parentLayout;
    public RelativeLayout containerLayout;
    public RelativeLayout contentLayout;
    /**
     * Filled by onMeasure. Before the first measure both are 0, so the clamp then allows the full
     * parent size, e.g. newLeft up to windowWidth.
     */
    public int measuredHeight;
    public int measuredWidth;
    public int touchSlop;
    /**
     * Finger position at the previous event, used to add each step to totalDeltaX and totalDeltaY.
     */
    public float lastX;
    public float lastY;
    public float totalDeltaX;
    public float totalDeltaY;
    public float pressX;
    public float pressY;
    /**
     * Set true on each ACTION_DOWN and cleared once the summed movement passes 10 px; nothing sets
     * it true again within the same gesture.
     */
    public boolean isTap;
    public float downX;
    public float downY;
    //定义的摇杆监听器
    public ToolKeyManager.RockerKeyListener mListenerRocker;
    public float mCenterX;
    public float mCenterY;
    public ToolKeyEntry toolKeyEntry;
    public final SeekBar.OnSeekBarChangeListener seekBarListener;

    /**
     * Has no methods. The click handlers cast any instance to
     * KeyOverlayController.EditActionHandler, so other implementations throw ClassCastException
     * there.
     */
    public interface EditGamekeyInterface {
    }

    private void setAngle(int angle) {
        this.angle = angle;
        setProgressLoca(Math.round(this.angle / 360.0f * 100 / 100 * 100));
    }

    private void setProgressLoca(int progress) {
        this.progress = progress;
        if (!angleLocked) setAngle(this.progress * 100 / 100 * 360 / 100);
    }

    /**
     * The listeners use the constructor parameters keyEditor and containerLayout directly, not the
     * fields, so assigning those fields later does not change which manager or container the
     * buttons act on.
     */
    public HandShankEditPanel(Context context, RelativeLayout parentlayout, RelativeLayout containerLayout, ToolKeyManager keyEditor) {
        super(context);
        // Dispatches on view id. Save, create and cancel do nothing while editGamekeyInterface is
        // null.
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_size_plus: {
                        if (keyDialog == null) {
                            // Runs only on a tap, after the constructor has set the context field,
                            // so the field is never null here.
                            keyDialog = new ToolKeyDialog(HandShankEditPanel.this.context, keyEditor, containerLayout);
                        }
                        // A dialog that is already showing is dismissed and shown again, so every
                        // tap ends with one visible dialog.
                        if (keyDialog.isShowing()) {
                            keyDialog.dismiss();
                        }
                        keyDialog.show();
                        break;
                    }
                    case R.id.tv_reset: {
                        // Reset removes only the edit keys in containerLayout and leaves the panel
                        // and edit mode as they are.
                        keyEditor.deleteEditHandShankKeys(containerLayout);
                        break;
                    }
                    // Both branches leave edit mode and clear views and entries before rebuilding,
                    // so old key views are never left beside the rebuilt ones.
                    case R.id.tv_save: {
                        if (editGamekeyInterface != null) {
                            KeyOverlayController.EditActionHandler handler = (KeyOverlayController.EditActionHandler) editGamekeyInterface;
                            KeyOverlayController controller = handler.controller;
                            if (controller.isEditMode) {
                                KeyOverlayController.exitEditMode(controller);
                                handler.controller.keyManager.clearEditViews();
                                handler.controller.keyManager.clearEditKeyEntries();
                                // Rebuilds from the rows stored under keyConfigId, so the key
                                // views after save match what the database holds for that layout.
                                List<ToolKeyEntry> list = GameKeyDatabaseHelper.getToolKeysByMapId(handler.controller.keyConfigId);
                                // An empty result leaves the container with no keys.
                                if (list.size() > 0) {
                                    for (ToolKeyEntry entry : list) {
                                        KeyOverlayController targetController = handler.controller;
                                        targetController.keyManager.addHandShankView(entry, targetController.keyContainer, true);
                                    }
                                }
                            } else {
                                KeyOverlayController.exitEditMode(handler.controller);
                                handler.controller.keyManager.clearEditViews();
                                handler.controller.keyManager.clearEditKeyEntries();
                                handler.controller.reloadKeys();
                            }
                        }
                        break;
                    }
                    case R.id.tv_create: {
                        if (editGamekeyInterface != null) {
                            KeyOverlayController.EditActionHandler handler = (KeyOverlayController.EditActionHandler) editGamekeyInterface;
                            KeyOverlayController controller = handler.controller;
                            if (controller.isEditMode) {
                                // Only on a true result is the panel removed and the snapshot
                                // saved. It is named after the existing config id, e.g. 7 gives
                                // "7.png". On false the panel stays and nothing is saved.
                                boolean deleted = controller.keyManager.replaceToolKeysInDb(controller.keyConfigId);
                                if (deleted) {
                                    handler.parentLayout.removeView(handler.controller.handShankView);
                                    KeyOverlayController targetController = handler.controller;
                                    targetController.keyManager.saveViewImage(targetController.keyContainer, handler.controller.keyConfigId + ".png");
                                    // For an existing layout the current entry's user-defined key
                                    // id is passed on; the new-layout branch passes 0.
                                    KeyOverlayController.onKeysSaved(controller, true, controller.keyConfigId, controller.currentEntry.getUserDefinedKeyId());
                                }
                            } else {
                                // New layout: -1 means the insert gave no id, and the panel stays.
                                // Otherwise the new id names the snapshot, e.g. 42 gives "42.png",
                                // and is passed on as the config id.
                                long uniqueId = controller.keyManager.saveKeyToDb(controller.configName, "10", false, 0);
                                if (uniqueId != -1L) {
                                    // The placeholder is hidden only when a new layout is created,
                                    // not when an existing one is replaced.
                                    handler.controller.placeholderView.setVisibility(View.GONE);
                                    handler.parentLayout.removeView(handler.controller.handShankView);
                                    KeyOverlayController targetController = handler.controller;
                                    targetController.keyManager.saveViewImage(targetController.keyContainer, uniqueId + ".png");
                                    KeyOverlayController.onKeysSaved(handler.controller, false, (int) uniqueId, 0);
                                }
                            }
                        }
                        break;
                    }
                    case R.id.tv_cancel: {
                        if (editGamekeyInterface != null) {
                            KeyOverlayController.EditActionHandler handler = (KeyOverlayController.EditActionHandler) editGamekeyInterface;
                            // Cancel always reports 0L, 0L. Without an exit listener the tap does
                            // nothing.
                            if (handler.controller.exitListener != null) {
                                handler.controller.exitListener.onExit(0L, 0L);
                            }
                        }
                        break;
                    }
                }
            }
        };
        this.seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both seek bars share this listener, but only R.id.seekBar changes the key size.
                // Moving secondSeekBar has no effect here. fromUser is not checked, so
                // programmatic setProgress calls also resize keys.
                if (seekBar.getId() == R.id.seekBar) {
                    // Receives the raw progress value; setToolKeySize stores key size times 10
                    // here, so size 5 arrives as 50.
                    keyEditor.resizeSelectedEditKeys(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.parentLayout = parentlayout;
        this.containerLayout = containerLayout;
        this.context = context;
        this.keyEditor = keyEditor;
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, so later findViewById calls
        // search this layout.
        View view = layoutInflater.inflate(R.layout.view_editor_handshank, this, true);//view==this

        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);

        // Before the parent is laid out both are 0; moveWithinBounds reads them again before it
        // clamps, so later sizes of the parent are picked up.
        windowWidth = parentLayout.getWidth();               //得到父view的宽度
        windowHeight = parentLayout.getHeight();

        layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();             //获取contentLayout的布局参数
        Log.d("sss", "init layoutParams = " + layoutParams + " windowwidth = " + windowWidth + " parentView = " + parentLayout);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(android.graphics.Color.parseColor("#8C232F45"));

        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.rb_border_video_game_mode_unchecked);

        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);            // 画笔对象，可选参数ANTI_ALIAS_FLAG用于平滑边缘
        whitePaint.setColor(Color.parseColor("#FFFFFF"));

        // RelativeLayout skips onDraw by default; this enables it so invalidate() redraws the
        // view.
        setWillNotDraw(false);

        Log.d("sss", "mLayoutParm.width = " + layoutParams.width + " mLayoutParm.height = " + layoutParams.height + " windowWidth = " + windowWidth);

        //设置大小
        sizeSeekBar = (SeekBar) findViewById(R.id.seekBar);
        secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
        plusButton = (TextView) findViewById(R.id.tv_size_plus);
        resetButton = (TextView) findViewById(R.id.tv_reset);
        saveButton = (TextView) findViewById(R.id.tv_save);
        createButton = (TextView) findViewById(R.id.tv_create);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        // All buttons share clickListener; its switch on the view id picks the action.
        plusButton.setOnClickListener(this.clickListener);
        resetButton.setOnClickListener(this.clickListener);
        saveButton.setOnClickListener(this.clickListener);
        createButton.setOnClickListener(this.clickListener);
        cancelButton.setOnClickListener(this.clickListener);

        sizeSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        secondSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }


    /**
     * The colour depends only on isMove: a press sets one tint, a release sets the other, then
     * invalidate redraws.
     */
    public final void drawClickEffect(boolean isDown, boolean isMove) {
        if (isMove) {
            backgroundPaint.setColor(android.graphics.Color.parseColor("#B3162139"));
        } else {
            backgroundPaint.setColor(android.graphics.Color.parseColor("#4D008577"));
        }
        Log.d("sss", "drawClickEffect isMove = " + movable);

        //刷新界面
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first: it measures the children and sets the size read below, and
        // onMeasure without a measured size makes Android throw IllegalStateException.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);    //父view发起一次测量
        // Cached for the bounds clamp in moveWithinBounds.
        measuredWidth = getMeasuredWidth();       //测量后的宽度
        measuredHeight = getMeasuredHeight();   //高度
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomHandShankView  onDraw");
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("sss", "CustomHandShankView  event.getAction() = " + event.getAction() + " x = " + event.getX() + " y = " + event.getY());
        float x = event.getX();
        float y = event.getY();
        // Returning true for every action keeps this view receiving the whole gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts as a tap; totalDeltaX and totalDeltaY are already 0
                // from the last release.
                isTap = true;
                drawClickEffect(true, false);
                // downX and downY stay fixed for the gesture. Moves are measured from them in this
                // view's own coordinates, so the view follows the finger.
                downX = x;
                downY = y;
                pressX = x; // Save the pressed position
                pressY = y; // Save the pressed position
                lastX = pressX;
                lastY = pressY;

                break;
            case MotionEvent.ACTION_MOVE:
                // Sums the step since the previous event: after a down at 100, moves to 104 and
                // 108 give a total of 8, which is still a tap.
                totalDeltaX += x - lastX;
                totalDeltaY += y - lastY;
                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);
                // The fixed 10 px threshold decides the tap, not touchSlop. Steps of 4, 4 and 3 px
                // on x total 11, and the gesture is no longer a tap.
                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    isTap = false;
                }
                lastX = x;
                lastY = y;
                // Once isTap is false, every later move in the gesture drags the panel, even if
                // the total falls back under 10.
                if (!isTap) moveWithinBounds(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or a cancel resets the totals, so the next gesture starts from 0.
                totalDeltaX = 0;
                totalDeltaY = 0;
                // The release always calls drawClickEffect with isMove true, so the panel takes
                // the same colour whether it was tapped or dragged.
                drawClickEffect(false, true);
                break;
        }

        return true;
    }


    /**
     * 移动view,不能超出容器view的范围
     */
    public final void moveWithinBounds(MotionEvent event) {
        // Lock mode (setLockMode(true)) turns dragging off entirely.
        if (movable) {
            // 获取触摸点相对按下位置的偏移
            float deltaX = event.getX() - downX;
            float deltaY = event.getY() - downY;
            // 计算新的位置
            int newLeft = getLeft() + (int) deltaX;
            int newTop = getTop() + (int) deltaY;

            // The cast requires the parent to give MarginLayoutParams, as RelativeLayout does.
            MarginLayoutParams mLayoutParm = (MarginLayoutParams) this.getLayoutParams();
            windowWidth = parentLayout.getWidth();
            windowHeight = parentLayout.getHeight();

            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom() + " leftMar = " + newLeft);
            // 检查新的位置是否在边界内
            if (newLeft < 0) newLeft = 0;
            // Keeps the panel inside the container. With windowWidth 1080 and measuredWidth 300,
            // newLeft stays in [0, 780]. If the panel is wider than the container, this second
            // clamp wins and left goes negative.
            if (newLeft > windowWidth - measuredWidth) newLeft = windowWidth - measuredWidth;

            // The top edge is clamped the same way, from 0 to the parent height minus the measured
            // height.
            if (newTop < 0) newTop = 0;
            if (newTop > windowHeight - measuredHeight) newTop = windowHeight - measuredHeight;

            // Position is kept as margins. setLayoutParams asks for a new layout so the move
            // shows.
            mLayoutParm.leftMargin = newLeft;
            mLayoutParm.topMargin = newTop;
            this.setLayoutParams(mLayoutParm);
        }
    }

    // 添加外部监听
    public void setRockerKeyClicklistener(ToolKeyManager.RockerKeyListener listener) {
        // Only stored here and returned by getRockerKeyClicklistener.
        mListenerRocker = listener;
    }

    public ToolKeyManager.RockerKeyListener getRockerKeyClicklistener() {
        return mListenerRocker;
    }


    public float getmCenterX() {
        return mCenterX;
    }

    public void setmCenterX(float mCenterX) {
        this.mCenterX = mCenterX;
    }

    public float getmCenterY() {
        return mCenterY;
    }

    public void setmCenterY(float mCenterY) {
        this.mCenterY = mCenterY;
    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    public void setToolKeySize(ToolKeyEntry toolKeyEntry) {
        if (sizeSeekBar != null) {
            Log.d("sss", "setToolKeySize toolKeyEntry = " + toolKeyEntry.getKeySize());
            // Progress is key size times 10, e.g. size 5 gives 50. toolKeyEntry must not be null
            // while the seek bar exists.
            sizeSeekBar.setProgress(toolKeyEntry.getKeySize() * 10);
        }
    }

    public EditGamekeyInterface getEditGamekeyInterface() {
        return editGamekeyInterface;
    }

    public void setEditGamekeyInterface(EditGamekeyInterface editGamekeyInterface) {
        this.editGamekeyInterface = editGamekeyInterface;
    }

    public void setLockMode(boolean bool) {
        // Locking sets movable false; touches still count taps and change the colour, but the
        // panel stays where it is.
        this.movable = !bool;
    }
}
