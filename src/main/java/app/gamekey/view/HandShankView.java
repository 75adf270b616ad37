/*
 * Editing panel for a handshank key layout. It inflates activity_content_layout, can be dragged
 * inside its parent, and connects its buttons and seek bars to the ToolKeyManager passed in.
 * Cancel, reset and save reach the HandShankKeyView being edited, and that view's controller,
 * through editGamekeyInterface, which must be a HandShankKeyView.KeyEditAdapter. Reset either
 * reloads the edit keys from the database for a stored layout or clears them for a new one. Save
 * writes the keys to the database, stores a snapshot image named after the row id, and uploads the
 * layout. The size seek bar resizes the selected keys, and setToolKeySize moves that seek bar to
 * match a chosen key.
 */
package app.gamekey.view;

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

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

import java.util.List;

import app.gamekey.db.GameKeyDatabaseHelper;

public class HandShankView extends RelativeLayout {
    public EditGamekeyInterface editGamekeyInterface;
    public ToolKeyManager.RockerKeyListener rockerKeyListener;
    public Context context;
    public int windowWidth;
    public int windowHeight;
    public int measuredWidth;
    public int measuredHeight;
    public float downX;
    public float downY;
    public RelativeLayout parentLayout;
    public RelativeLayout contentLayout;
    public RelativeLayout containerLayout;
    public ToolKeyEntry toolKeyEntry;
    /**
     * The manager passed to the constructor; delete, the tool picker and the size seek bar act on
     * it directly.
     */
    public ToolKeyManager controller;
    public TextView toolButton;
    public TextView resetButton;
    public TextView saveButton;
    public TextView deleteButton;
    public TextView cancelButton;
    public ToolPickerDialog toolPickerDialog;
    public SeekBar keySizeSeekBar;
    public SeekBar secondarySeekBar;
    public Paint effectPaint;
    public Paint strokePaint;

    public RelativeLayout.LayoutParams contentLayoutParams;
    public int touchSlop;
    public float startX;
    public float startY;
    public float lastX;
    public float lastY;
    public float totalDeltaX;
    public float totalDeltaY;
    public boolean isTap;
    public float centerX;
    public float centerY;
    public int angle = 0;
    public int progress;
    public boolean progressLocked = false;

    /**
     * 摇杆控制的按键是否能移动
     */
    public boolean moveEnabled = true;

    private void setAngle(int angle) {
        this.angle = angle;
        // Converts degrees to a percentage of a full turn: 90 degrees gives 25.
        int progress = Math.round(this.angle / 360.0F * 100.0F / 100.0F * 100.0F);
        setProgressLoca(progress);
    }

    private void setProgressLoca(int progress) {
        this.progress = progress;
        if (!progressLocked) {
            // Integer arithmetic converts a percentage back to degrees: 25 gives 2500 / 100 * 360
            // / 100, which is 90.
            int angle = this.progress * 100 / 100 * 360 / 100;
            setAngle(angle);
        }
    }


    /**
     * 绘制点击效果(改变外圆的颜色)
     */
    public final void drawClickEffect(boolean isDown, boolean isMove) {
        // Touch-down passes isMove false and up or cancel passes true, so the paint switches
        // between the two colours below. invalidate then requests a redraw.
        if (isMove) {
            effectPaint.setColor(Color.parseColor("#B3162139"));
        } else {
            effectPaint.setColor(Color.parseColor("#4D008577"));
        }
        Log.d("sss", "drawClickEffect isMove = " + moveEnabled);
        invalidate();
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stores the measured size that moveView subtracts from the window size when clamping.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }


    /**
     * 触摸事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Log.d("sss", "CustomHandShankView  event.getAction() = " + motionEvent.getAction() + " x = " + motionEvent.getX() + " y = " + motionEvent.getY());
        float x = motionEvent.getX();         // 获取事件X坐标
        float y = motionEvent.getY();         // 获取事件Y坐标
        int action = motionEvent.getAction(); // 获取事件类型
        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // The highlight is shown on touch-down even while moving is locked.
                drawClickEffect(true, false);
                downX = x;
                downY = y;
                startX = x;
                startY = y;
                lastX = startX;
                lastY = startY;
                isTap = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            // Up and cancel both reset the accumulated movement and switch the highlight back.
            case MotionEvent.ACTION_UP: {
                totalDeltaX = 0;
                totalDeltaY = 0;
                drawClickEffect(false, true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                totalDeltaX += x - lastX;
                totalDeltaY += y - lastY;
                Log.d("sss", "touchMove totalDeltaX = " + totalDeltaX + " totalDeltaY = " + totalDeltaY + " mTouchSlop = " + touchSlop);
                // Once the movement exceeds 10 pixels, isTap stays false for the rest of the
                // gesture and every later move repositions the panel.
                if (Math.abs(totalDeltaX) > 10 || Math.abs(totalDeltaY) > 10) {
                    isTap = false;
                }
                lastX = x;
                lastY = y;
                if (!isTap) {
                    moveView(motionEvent);
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Uses the same offset-and-clamp steps as the drag key view, but against the parent size read
     * in the constructor, and it records no position in any entry.
     */
    public final void moveView(MotionEvent motionEvent) {
        if (moveEnabled) {
            float moveX = motionEvent.getX() - downX;
            float moveY = motionEvent.getY() - downY;
            int leftMargin = getLeft() + (int) moveX;
            int topMargin = getTop() + (int) moveY;
            // Assumes the parent supplies MarginLayoutParams; the cast throws otherwise.
            android.view.ViewGroup.MarginLayoutParams params = (android.view.ViewGroup.MarginLayoutParams) getLayoutParams();
            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom() + " leftMar = " + leftMargin);
            if (leftMargin < 0) {
                leftMargin = 0;
            }
            // With a window width of 1080 and a panel width of 300, leftMargin is held between 0
            // and 780.
            if (leftMargin > windowWidth - measuredWidth) {
                leftMargin = windowWidth - measuredWidth;
            }
            if (topMargin < 0) {
                topMargin = 0;
            }
            if (topMargin > windowHeight - measuredHeight) {
                topMargin = windowHeight - measuredHeight;
            }
            params.leftMargin = leftMargin;
            params.topMargin = topMargin;
            setLayoutParams(params);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomHandShankView  onDraw");
        super.onDraw(canvas);
    }

    public float getmCenterX() {
        return centerX;
    }

    public float getmCenterY() {
        return centerY;
    }

    public void setmCenterX(float mCenterX) {
        this.centerX = mCenterX;
    }

    public void setmCenterY(float mCenterY) {
        this.centerY = mCenterY;
    }


    public interface EditGamekeyInterface {

    }

    public ToolKeyEntry getToolKeyEntry() {
        return toolKeyEntry;
    }

    /**
     * 设置锁定模式，锁定后视图不能被拖动。
     */

    public void setLockMode(boolean lockMode) {
        moveEnabled = !lockMode;
    }

    public void setRockerKeyClicklistener(ToolKeyManager.RockerKeyListener listener) {
        this.rockerKeyListener = listener;
    }

    public ToolKeyManager.RockerKeyListener getRockerKeyClicklistener() {
        return rockerKeyListener;
    }


    /**
     * The parent's width and height are read only here. If the parent has not been laid out yet,
     * both are 0, and moveView then clamps each margin to the negative of the panel's own size.
     */
    public HandShankView(Context context, RelativeLayout parentLayout, RelativeLayout containerLayout, ToolKeyManager controller) {
        super(context);
        new RectF();
        new RectF();
        this.parentLayout = parentLayout;
        this.containerLayout = containerLayout;
        this.context = context;
        this.controller = controller;

        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater
                .inflate(R.layout.activity_content_layout, this, true);
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
        windowWidth = this.parentLayout.getWidth();
        windowHeight = this.parentLayout.getHeight();


        contentLayoutParams = (LayoutParams) contentLayout.getLayoutParams();

        Log.d("sss", "init layoutParams = " + contentLayoutParams + " windowwidth = " + windowWidth + " parentView = " + this.parentLayout);

        effectPaint = new Paint();
        effectPaint.setAntiAlias(true);
        effectPaint.setColor(Color.parseColor("#8C232F45"));
        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_lianjie);


        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);   // 初始化画笔并开启抗锯齿
        strokePaint.setColor(Color.parseColor("#FFFFFF")); // 设置颜色FFFFFF
        setWillNotDraw(false);
        Log.d("sss", "mLayoutParm.width = " + contentLayoutParams.width + " mLayoutParm.height = " + contentLayoutParams.height + " windowWidth = " + windowWidth);
        // The seek bars and buttons come from the inflated layout; the listener assignments below
        // need every one of these ids to be present.
        keySizeSeekBar = (SeekBar) this.findViewById(R.id.key_size_seekbar);
        secondarySeekBar = (SeekBar) this.findViewById(R.id.key_secsize_seekbar);
        toolButton = (TextView) this.findViewById(R.id.tv_hand_shank_bt);

        deleteButton = (TextView) this.findViewById(R.id.tv_delete);
        resetButton = (TextView) this.findViewById(R.id.tv_reset);
        saveButton = (TextView) this.findViewById(R.id.tv_save_gamekey);
        cancelButton = (TextView) this.findViewById(R.id.tv_cancel_edit);

        // All five buttons share clickListener, which tells them apart by view id.
        toolButton.setOnClickListener(clickListener);

        deleteButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        keySizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        secondarySeekBar.setOnSeekBarChangeListener(seekBarListener);
    }


    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel_edit://关闭编辑
                    if (editGamekeyInterface != null) {
                        // Cancel reports zero ids to the host view's editListener through onSaved.
                        // The cast throws ClassCastException unless editGamekeyInterface is a
                        // HandShankKeyView.KeyEditAdapter.
                        HandShankKeyView.GamekeyEditListener cancelListener = ((HandShankKeyView.KeyEditAdapter) editGamekeyInterface).keyView.editListener;
                        if (cancelListener != null) {
                            cancelListener.onSaved(0L, 0L);
                        }
                    }
                    break;
                case R.id.tv_delete://删除当前编辑的对象
                    // Delete only passes the container to the controller, so it works even when no
                    // edit host is set.
                    controller.deleteEditHandShankKeys(containerLayout);

                    break;
                case R.id.tv_hand_shank_bt: {
                    // The picker dialog is created once and reused. A dialog that is already
                    // showing is dismissed and shown again rather than stacked.
                    if (toolPickerDialog == null) {
                        toolPickerDialog = new ToolPickerDialog(context, controller, containerLayout);
                    }
                    if (toolPickerDialog.isShowing()) {
                        toolPickerDialog.dismiss();
                    }
                    toolPickerDialog.show();
                }
                break;
                case R.id.tv_reset://重置修改的内容
                    if (editGamekeyInterface != null) {
                        HandShankKeyView.KeyEditAdapter keyEditAdapter = (HandShankKeyView.KeyEditAdapter) editGamekeyInterface;
                        HandShankKeyView keyView = keyEditAdapter.keyView;
                        // A layout already in the database is reset by removing the edit views,
                        // clearing the controller's edit state, and adding back one edit key for
                        // each entry stored under keyId. The break skips the new-layout steps
                        // below.
                        if (keyView.existingKey) {
                            HandShankKeyView.removeEditViews(keyView);
                            keyEditAdapter.keyView.controller.clearEditKeyEntries();
                            keyEditAdapter.keyView.controller.clearEditViews();
                            List<ToolKeyEntry> toolKeyList = GameKeyDatabaseHelper.getToolKeysByMapId(keyEditAdapter.keyView.keyId);
                            // With no stored entries, the edit area is left empty.
                            if (toolKeyList.size() > 0) {
                                for (ToolKeyEntry toolKeyEntry : toolKeyList) {
                                    HandShankKeyView hostView = keyEditAdapter.keyView;
                                    hostView.controller.addEditKeyboardLetterView(toolKeyEntry, hostView.keyContainer);
                                }
                            }
                            break;
                        }
                        // A layout that was never saved has nothing to reload, so it is cleared
                        // and the host's own state is reset as well.
                        HandShankKeyView.removeEditViews(keyView);
                        keyEditAdapter.keyView.controller.clearEditKeyEntries();
                        keyEditAdapter.keyView.controller.clearEditViews();
                        keyEditAdapter.keyView.clearState();
                    }
                    break;
                case R.id.tv_save_gamekey://保存编辑的内容
                    if (editGamekeyInterface != null) {
                        HandShankKeyView.KeyEditAdapter keyEditAdapter = (HandShankKeyView.KeyEditAdapter) editGamekeyInterface;
                        HandShankKeyView keyView = keyEditAdapter.keyView;
                        // A stored layout continues only when replaceToolKeysInDb succeeds. Then
                        // the host's handShankView is removed from the container, a snapshot is
                        // written as keyId plus .png, and saveKeyToCloud runs with true, keyId and
                        // the key's user-defined id.
                        if (keyView.existingKey) {
                            if (keyView.controller.replaceToolKeysInDb(keyView.keyId)) {
                                keyEditAdapter.container.removeView(keyEditAdapter.keyView.handShankView);
                                HandShankKeyView hostView = keyEditAdapter.keyView;
                                hostView.controller.saveViewImage(hostView.keyContainer, keyEditAdapter.keyView.keyId + ".png");
                                HandShankKeyView storedView = keyEditAdapter.keyView;
                                HandShankKeyView.saveKeyToCloud(storedView, true, storedView.keyId, storedView.userKey.getUserDefinedKeyId());
                            }
                            break;
                        }
                        // A new layout is saved under keyMapName with the arguments "1", false and
                        // 0. For example, a returned row id of 7 names the snapshot 7.png and is
                        // passed, cast to int, to saveKeyToCloud with false and 0.
                        long id = keyView.controller.saveKeyToDb(keyView.keyMapName, "1", false, 0);
                        // An insert result of -1 leaves the button bar and the edit panel in
                        // place, and nothing is uploaded.
                        if (id != -1) {
                            keyEditAdapter.keyView.buttonBar.setVisibility(View.GONE);
                            keyEditAdapter.container.removeView(keyEditAdapter.keyView.handShankView);
                            HandShankKeyView hostView = keyEditAdapter.keyView;
                            hostView.controller.saveViewImage(hostView.keyContainer, id + ".png");
                            HandShankKeyView.saveKeyToCloud(keyEditAdapter.keyView, false, (int) id, 0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            switch (seekBar.getId()) {
                case R.id.key_size_seekbar:
                    // fromUser is not checked, so a programmatic setProgress from setToolKeySize
                    // also resizes the selected keys through this path whenever the value changes.
                    controller.resizeSelectedEditKeys(progress);
                    break;
                case R.id.key_secsize_seekbar:
                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

        }
    };


    /**
     * Maps a key size onto the seek bar by multiplying by 10, so size 4 sets progress 40; SeekBar
     * limits the value to its own range. The entry must not be null.
     */
    public void setToolKeySize(ToolKeyEntry entry) {
        if (keySizeSeekBar != null) {
            Log.d("sss", "setToolKeySize toolKeyEntry = " + entry.getKeySize());
            keySizeSeekBar.setProgress(entry.getKeySize() * 10);
        }
    }

    /**
     * Cancel, reset and save only act once this is set, and the value must be a
     * HandShankKeyView.KeyEditAdapter, or their casts fail.
     */
    public void setEditGamekeyInterface(EditGamekeyInterface editGamekeyInterface) {
        this.editGamekeyInterface = editGamekeyInterface;
    }

    public EditGamekeyInterface getEditGamekeyInterface() {
        return editGamekeyInterface;
    }
}
