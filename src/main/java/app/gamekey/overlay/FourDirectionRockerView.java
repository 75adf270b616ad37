/*
 * Draws an on-screen joystick (a tinted circle, a ring bitmap and a knob) inside a square
 * RelativeLayout and turns touches into direction key events for a RockerKeyListener. setLockMode
 * chooses between two modes. While unlocked, drags move the view inside its parent and store the
 * position in a ToolKeyEntry, and taps toggle a clicked state that notifies a
 * HandShankViewStateListener. While locked, every touch goes through updateKnob, which moves the
 * knob, picks one of eight sectors and sends press and release events. onMeasure must run before
 * touches are handled, because it sets the centre, outerRadius and ringWidth that updateKnob and
 * onDraw depend on.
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
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import b.s.v;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Geometry fields (centerX/Y, outerRadius, ringWidth, knobX/Y, outerRect) are written by onMeasure
 * and updateKnob and read by onDraw. Gesture fields (dragStart, down, last and totalDelta, isTap)
 * belong to one touch sequence and are reset on down or up.
 */
public class FourDirectionRockerView extends RelativeLayout {
    public RectF outerRect = new RectF();
    public RectF centerRect = new RectF();
    public RectF knobRect = new RectF();
    public LayoutParams handLayoutParams;
    /**
     * The direction key currently held, with 0 meaning none. It is sent with true before a
     * different direction is pressed, and cleared when the touch is released.
     */
    public int lastKeyId;
    public int measuredHeight;
    public int measuredWidth;
    public float distance;
    public int touchSlop;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public float totalDeltaX;
    public float totalDeltaY;
    public boolean isTap;
    public float dragStartX;
    public float dragStartY;
    public Context context;
    public Paint shadowPaint;
    public Paint borderPaint;
    public int keySize;
    public RelativeLayout handView;
    public HandShankViewStateListener listener;
    public RelativeLayout parentLayout;
    public RockerKeyListener rockerKeyListener;
    public Paint ringPaint;
    public Paint knobPaint;
    public int keyCode;
    public Paint strokePaint;
    /**
     * Set only in onMeasure, so it stays 0 until the first measure pass and updateKnob's sector
     * sizes are 0 until then.
     */
    public float outerRadius;
    public float centerSize;
    public int progress;
    public float ringWidth;
    public boolean isDragging;
    public Bitmap knobBitmap;
    public float knobX;
    public float knobY;
    public int knobRadius;
    public int angle;
    public Bitmap handBitmap;
    public float centerX;
    public float centerY;
    /**
     * Toggled by taps while unlocked or set directly through setClicked. It also chooses between
     * the checked and plain ring bitmaps.
     */
    public boolean clicked;
    public ToolKeyEntry toolKeyEntry;
    /**
     * Starts true in the constructor, so a new view is in placement mode until setLockMode(true)
     * is called.
     */
    public boolean unlocked;
    /**
     * Captured in the constructor and refreshed by moveLayout. setKeySize uses whichever value was
     * stored last.
     */
    public int parentWidth;
    public int parentHeight;

    public FourDirectionRockerView(Context context, RelativeLayout handShankLayout, ToolKeyEntry toolKeyEntry) {
        super(context);
        this.angle = 0;
        this.isDragging = false;
        this.unlocked = true;
        this.clicked = false;
        this.keySize = 0;
        this.parentLayout = handShankLayout;
        this.toolKeyEntry = toolKeyEntry;
        this.context = context;
        // attachToRoot is true, so the layout is added as a child of this view and handView can
        // then be found inside it.
        View inflate = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.handshank_view_layout, this, true);
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.handView = (RelativeLayout) inflate.findViewById(R.id.handshank_view_content);
        // The key size comes from the parent size read here. If the parent has not been laid out
        // yet, both values are 0 and the size collapses to 0. moveLayout reads them again.
        this.parentWidth = parentLayout.getWidth();
        this.parentHeight = parentLayout.getHeight();
        // LayoutParams here resolves to RelativeLayout.LayoutParams because this class extends
        // RelativeLayout, so the cast needs handView's parent in the layout to be a
        // RelativeLayout.
        this.handLayoutParams = (LayoutParams) this.handView.getLayoutParams();
        Log.d("sss", "init layoutParams = " + this.handLayoutParams);
        this.ringPaint = new Paint();
        this.ringPaint.setAntiAlias(true);
        this.ringPaint.setColor(Color.parseColor("#B3162139"));
        // The same keyCode accompanies every rocker event.
        this.keyCode = 56;
        this.strokePaint = new Paint();
        this.strokePaint.setColor(Color.parseColor("#FFFFFF"));
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(3.0f);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.borderPaint = new Paint();
        this.borderPaint.setColor(Color.parseColor("#80F3F0F0"));
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStrokeWidth(5.0f);
        this.knobBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_knob);
        this.knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 25 dp rounded to pixels, for example 50 px at density 2.0. The knob is drawn as a square
        // twice this size.
        this.knobRadius = (int) ((this.context.getResources().getDisplayMetrics().density * 25.0f) + 0.5f);
        this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_ring);
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setColor(Color.parseColor("#1A070707"));
        // ViewGroups skip onDraw by default; without this call the ring, circle and knob would
        // never be painted.
        setWillNotDraw(false);
        // Both sides come from the parent width so the view stays square. Example: keyRadiusSize
        // 0.2 on a 1000 px parent gives 200x200.
        this.handLayoutParams.width = (int) (toolKeyEntry.getKeyRadiusSize() * this.parentWidth);
        this.handLayoutParams.height = (int) (toolKeyEntry.getKeyRadiusSize() * this.parentWidth);
        // setKeySize takes the difference from this stored step count, so it must match the size
        // the entry was saved with.
        this.keySize = toolKeyEntry.getKeySize();
    }

    private void setAngle(int angle) {
        this.angle = angle;
        // Angle to percent: 90 gives 25.
        setProgressLoca(Math.round(this.angle / 360.0f * 100.0f / 100 * 100.0f));
    }

    private void setProgressLoca(int progress) {
        this.progress = progress;
        if (!this.isDragging) {
            setAngle(((this.progress * 100) / 100) * 360 / 100);
        }
    }

    /**
     * Works in view coordinates. released marks the end of a gesture (up or cancel) and pressed
     * marks the down. In locked mode the distance from the centre picks one of three knob cases.
     * Example with outerRadius 85 and ringWidth 15: a limit of 100, where a touch 70 px out moves
     * the knob to the finger and a touch 150 px out pins it 65 px out.
     */
    public final void updateKnob(float touchX, float touchY, boolean released, boolean pressed) {
        int keyId;
        double sqrt = Math.sqrt(Math.pow(touchX - this.centerX, 2.0d) + Math.pow(touchY - this.centerY, 2.0d));
        this.distance = (float) sqrt;
        // Sector geometry scales with outerRadius. For R = 100: depth 40, width 33.3 and gap 9.09.
        // A direction counts only beyond 60 px from the centre, and touches in the gaps between
        // bands give keyId 0.
        float sectorDepth = this.outerRadius / 5 * 2;
        float sectorWidth = this.outerRadius / 3;
        float sectorGap = this.outerRadius / 11.0f;
        if (pressed) {
            System.currentTimeMillis();
        }
        // While unlocked the view is being placed rather than used, so the ring centre follows the
        // finger and no key events are sent.
        if (this.unlocked) {
            this.centerX = touchX;
            this.centerY = touchY;
        } else {
            if (this.distance < this.outerRadius + this.ringWidth && !released) {
                this.isDragging = true;
                this.ringPaint.setColor(Color.parseColor("#80008577"));
                this.knobX = touchX;
                this.knobY = touchY;
            } else if (this.distance <= this.outerRadius + this.ringWidth || released) {
                this.isDragging = false;
                this.ringPaint.setColor(Color.parseColor("#B3162139"));
                this.knobX = this.centerX;
                this.knobY = this.centerY;
            } else {
                // Touch is outside the ring: keep the knob on the ring in the touch direction
                this.isDragging = true;
                // Screen y grows downward, so atan2(dx, centerY - touchY) - π/2 gives the usual
                // atan2(dy, dx). A touch straight right gives angle 0 and a touch straight below
                // gives π/2. The knob is pinned 20 px inside outerRadius in that direction.
                this.knobX = (float) (this.centerX + (this.outerRadius - 20.0f) * Math.cos(Math.atan2(touchX - this.centerX, this.centerY - touchY) - 1.5707963267948966d));
                this.knobY = (float) (this.centerY + (this.outerRadius - 20.0f) * Math.sin(Math.atan2(touchX - this.centerX, this.centerY - touchY) - 1.5707963267948966d));
                this.ringPaint.setColor(Color.parseColor("#80008577"));
            }
            // Pick the direction sector of the touch and its highlight bitmap
            if (!released) {
                // Vertical band: |dx| < width/2. Side columns start width/2 + gap away from the
                // centre; within a column, rows are split the same way around centerY.
                if (this.distance > this.outerRadius - sectorDepth) {
                    if (touchX > this.centerX - (sectorWidth / 2.0f) && touchX < this.centerX + (sectorWidth / 2.0f)) {
                        // Up and down use sectorDepth rather than sectorWidth. Example with R 100,
                        // centre (150,150) and touch (150,80): distance 70 passes the 60 test, dx
                        // 0 lies within ±16.7, and 80 < 110, so the result is 341.
                        if (touchY < this.centerY - sectorDepth) {
                            keyId = 341;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_up);
                        } else if (touchY > this.centerY + sectorDepth) {
                            keyId = 342;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_down);
                        } else {
                            keyId = 0;
                        }
                    } else if (touchX > (this.centerX + (sectorWidth / 2.0f)) + sectorGap) {
                        if (touchY > this.centerY - (sectorWidth / 2.0f) && touchY < this.centerY + (sectorWidth / 2.0f)) {
                            keyId = 344;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_right);
                        } else if (touchY < (this.centerY - (sectorWidth / 2.0f)) - sectorGap) {
                            keyId = 347;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_rightup);
                        } else if (touchY > (this.centerY + (sectorWidth / 2.0f)) + sectorGap) {
                            keyId = 348;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_rightdown);
                        } else {
                            keyId = 0;
                        }
                    } else if (touchX < (this.centerX - (sectorWidth / 2.0f)) - sectorGap) {
                        if (touchY > this.centerY - (sectorWidth / 2.0f) && touchY < this.centerY + (sectorWidth / 2.0f)) {
                            keyId = 343;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_left);
                        } else if (touchY < (this.centerY - (sectorWidth / 2.0f)) - sectorGap) {
                            keyId = 345;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_leftup);
                        } else if (touchY > (this.centerY + (sectorWidth / 2.0f)) + sectorGap) {
                            keyId = 346;
                            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_leftdown);
                        } else {
                            keyId = 0;
                        }
                    } else {
                        keyId = 0;
                    }
                } else {
                    // Touches within outerRadius - sectorDepth of the centre (60 px for R 100)
                    // give 0. As with every keyId 0 case, handBitmap keeps its last highlight.
                    keyId = 0;
                }
            } else {
                this.isDragging = false;
                this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_ring_checked);
                this.knobX = this.centerX;
                this.knobY = this.centerY;
                keyId = 0;
            }
            // A new sector first sends the previous lastKeyId, if any, with true, then the new one
            // with false, and the press is resent on every move. keyId 0 sends nothing, so the last
            // direction stays held until another sector is entered or the touch is released. The
            // release path pairs true with letting go.
            if (!(keyId == 0 || released)) {
                // lastKeyId only advances while a listener is set.
                if (keyId != this.lastKeyId && this.rockerKeyListener != null) {
                    if (this.lastKeyId != 0) {
                        this.rockerKeyListener.onKeyEvent(this.keyCode, this.lastKeyId, true);
                    }
                    this.lastKeyId = keyId;
                }
                if (this.rockerKeyListener != null) {
                    this.rockerKeyListener.onKeyEvent(this.keyCode, this.lastKeyId, false);
                }
            }
            // lastKeyId is cleared with its release, so it is released only once.
            if (released && this.lastKeyId != 0 && this.rockerKeyListener != null) {
                this.rockerKeyListener.onKeyEvent(this.keyCode, this.lastKeyId, true);
                this.lastKeyId = 0;
            }
        }
        // onDraw reads knobX/knobY and handBitmap, so every call redraws, including in unlocked
        // mode where only the centre moved.
        invalidate();
    }

    public RockerKeyListener getRockerKeyClicklistener() {
        return this.rockerKeyListener;
    }

    public ToolKeyEntry getToolKeyEntry() {
        return this.toolKeyEntry;
    }

    /**
     * Centre in this view's own coordinates, set by onMeasure or updateKnob, not a position in the
     * parent.
     */
    public float getmCenterX() {
        return this.centerX;
    }

    public float getmCenterY() {
        return this.centerY;
    }

    @Override
    public void onDraw(Canvas canvas) {
        Log.d("sss", "CustomHandShankView  onDraw");
        // The ring is drawn 8 px wider than outerRadius, while the hand bitmap is scaled exactly
        // into outerRect.
        canvas.drawCircle(this.centerX, this.centerY, this.outerRadius + 8, this.ringPaint);
        canvas.drawBitmap(this.handBitmap, null, this.outerRect, this.shadowPaint);
        // knobRect is rebuilt every frame from the knob centre, so moving the knob only needs
        // knobX/knobY and an invalidate.
        this.knobRect.set(this.knobX - this.knobRadius, this.knobY - this.knobRadius, this.knobX + this.knobRadius, this.knobY + this.knobRadius);
        canvas.drawBitmap(this.knobBitmap, null, this.knobRect, this.knobPaint);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = getMeasuredWidth();
        this.measuredHeight = getMeasuredHeight();
        this.centerX = this.measuredWidth / 2;
        this.centerY = this.measuredHeight / 2;
        Log.d("sss", "widthMeasureSpec = " + getMeasuredWidth() + " heightMeasureSpec = " + getMeasuredHeight());
        int radius;
        // The smaller side is used so the ring fits in a non-square measure. A 300x200 view gives
        // 200 and then radius 100.
        if (this.measuredWidth > this.measuredHeight) {
            radius = this.measuredHeight;
        } else {
            radius = this.measuredWidth;
        }
        radius = radius / 2;
        // Integer math: with a 300x200 measure, radius = 100, outerRadius = 85, ringWidth = 15 and
        // centerSize = 34. The centre lands on whole pixels, and each measure pulls the knob back
        // to the centre.
        this.outerRadius = radius * 90 / 100 - 5;
        this.ringWidth = radius - this.outerRadius;
        this.outerRect.set(this.centerX - this.outerRadius, this.centerY - this.outerRadius, this.centerX + this.outerRadius, this.centerY + this.outerRadius);
        this.centerSize = this.outerRadius * 40 / 100.0f;
        this.centerRect.set(this.centerX - (this.centerSize / 2.0f), this.centerY - (this.centerSize / 2.0f), this.centerX + (this.centerSize / 2.0f), this.centerY + (this.centerSize / 2.0f));
        this.knobX = this.centerX;
        this.knobY = this.centerY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("sss", "CustomHandShankView  event.getAction() = " + event.getAction() + " x = " + event.getX() + " y = " + event.getY());
        float x = event.getX();
        float y = event.getY();
        // ACTION_CANCEL ends the gesture as an up without the tap; other actions are ignored yet
        // still consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // In locked mode the down itself can already press a direction key if it lands in
                // a sector.
                if (!this.unlocked) {
                    updateKnob(x, y, false, true);
                }
                // moveLayout measures the drag from this down point. Since the touch is relative
                // to the view, the offset is added to the current left and top.
                this.dragStartX = x;
                this.dragStartY = y;
                getLeft();
                this.downX = x;
                this.downY = y;
                this.lastX = this.downX;
                this.lastY = this.downY;
                this.isTap = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Totals are cleared on up, so the next gesture starts counting from 0.
                this.totalDeltaY = 0.0f;
                this.totalDeltaX = 0.0f;
                if (!this.unlocked) {
                    // Sends the release for any held direction and re-centres the knob before the
                    // tap check below.
                    updateKnob(x, y, true, false);
                }
                // A tap toggles only while unlocked, and the listener fires only when the view
                // becomes clicked. A cancelled gesture is no tap.
                if (this.isTap && this.unlocked && event.getAction() == MotionEvent.ACTION_UP) {
                    this.clicked = !this.clicked;
                    if (this.clicked) {
                        this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_ring_checked);
                        if (this.listener != null) {
                            this.listener.onStateChanged();
                        }
                    } else {
                        this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_ring);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.totalDeltaX += x - this.lastX;
                this.totalDeltaY += y - this.lastY;
                Log.d("sss", "touchMove totalDeltaX = " + this.totalDeltaX + " totalDeltaY = " + this.totalDeltaY + " mTouchSlop = " + this.touchSlop);
                // A fixed 10 px threshold decides the tap. touchSlop is only logged.
                if (Math.abs(this.totalDeltaX) > 10.0f || Math.abs(this.totalDeltaY) > 10.0f) {
                    this.isTap = false;
                }
                this.lastX = x;
                this.lastY = y;
                // Once movement passes 10 px, isTap stays false until the next down, so every
                // later move in the gesture goes to moveLayout. moveLayout does nothing while
                // locked.
                if (!this.isTap) {
                    moveLayout(event);
                }
                // Also runs while unlocked, which moves the ring centre to the touch point in view
                // coordinates.
                updateKnob(x, y, false, false);
                break;
        }
        return true;
    }

    /**
     * Does the same as the tap branch in onTouchEvent but works in either mode. The state listener
     * fires only when the value becomes true, even if it was already true.
     */
    public void setClicked(boolean clicked) {
        this.clicked = clicked;
        if (this.clicked) {
            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_ring_checked);
            if (this.listener != null) {
                this.listener.onStateChanged();
            }
        } else {
            this.handBitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.handle_stick_ring);
        }
        invalidate();
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setHandShankViewStateListener(HandShankViewStateListener controlShankView) {
        this.listener = controlShankView;
    }

    public void setLockMode(boolean locked) {
        // The stored flag is the inverse of the argument: locked true means unlocked false.
        this.unlocked = !locked;
    }

    /**
     * Without a listener, updateKnob still moves the knob and changes bitmaps, but sends no key
     * events and lastKeyId stays 0.
     */
    public void setRockerKeyClicklistener(RockerKeyListener keyClickListener) {
        this.rockerKeyListener = keyClickListener;
    }

    public void setToolKeyEntry(ToolKeyEntry toolKeyEntry) {
        this.toolKeyEntry = toolKeyEntry;
    }

    /**
     * A value set here is replaced on the next onMeasure, which recentres to half the measured
     * size.
     */
    public void setmCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setmCenterY(float centerY) {
        this.centerY = centerY;
    }

    /**
     * Called only when clicked becomes true, from a tap in unlocked mode or from setClicked(true).
     */
    public interface HandShankViewStateListener {
        void onStateChanged();
    }

    public void setKeySize(int size) {
        // Each keySize step is 1% of parentWidth added to the current measured width. Example:
        // keySize 10 and size 150 give step 15, so width grows by 5% of 1000 = 50 px. Values 150
        // to 159 all give 15.
        int newKeySize = size / 10;
        // The base is the last measured width, so the change is relative to the size after the
        // previous layout pass. Height also uses the width, so the view stays square.
        this.handLayoutParams.width = getMeasuredWidth() + (int) ((newKeySize - this.keySize) * 0.01f * this.parentWidth);
        this.handLayoutParams.height = getMeasuredWidth() + (int) ((newKeySize - this.keySize) * 0.01f * this.parentWidth);
        this.keySize = newKeySize;
        // The new size applies to the inflated handView child, not to this view's own layout
        // params.
        this.handView.setLayoutParams(this.handLayoutParams);
        // The entry receives values derived from the new width and parentWidth plus the new step
        // count. The constructor reads getKeyRadiusSize and getKeySize back, so both must be
        // updated together.
        this.toolKeyEntry.setKeyRadiusSize(v.toFraction(this.handLayoutParams.width, this.parentWidth));
        this.toolKeyEntry.setKeySize(this.keySize);
    }

    /**
     * Called only from ACTION_MOVE after the tap threshold is passed. It moves the view by
     * changing its margins in the parent and acts only while unlocked.
     */
    public final void moveLayout(MotionEvent event) {
        if (this.unlocked) {
            // The parent size is read again on every drag, because the constructor's values are 0
            // when the parent had not yet been laid out.
            this.parentWidth = this.parentLayout.getWidth();
            this.parentHeight = this.parentLayout.getHeight();
            // The offset from the down point is added to the current left and top. Example: left
            // 100, dragStartX 40 and event x 70 give a new left of 130.
            float x = event.getX() - this.dragStartX;
            float y = event.getY() - this.dragStartY;
            int left = getLeft() + (int) x;
            int top = getTop() + (int) y;
            // The cast requires the parent to give this view MarginLayoutParams and throws
            // ClassCastException otherwise.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            Log.d("sss", "bound " + getLeft() + ", " + getTop() + ", " + getRight() + ", " + getBottom());
            // The lower clamp runs first and the upper one second, so a view larger than its
            // parent ends with a negative margin.
            if (left < 0) {
                left = 0;
            }
            // Uses the size stored by onMeasure. Example: parent 1000 and view 200 allow left up
            // to 800.
            if (left > this.parentWidth - this.measuredWidth) {
                left = this.parentWidth - this.measuredWidth;
            }
            if (top < 0) {
                top = 0;
            }
            if (top > this.parentHeight - this.measuredHeight) {
                top = this.parentHeight - this.measuredHeight;
            }
            // The margins are applied through setLayoutParams, which triggers a new layout and
            // measure. The onMeasure that follows recentres the knob.
            params.leftMargin = left;
            params.topMargin = top;
            setLayoutParams(params);
            // The clamped margins are saved to the entry through v.a with the matching parent
            // dimension.
            this.toolKeyEntry.setLocationX(v.toFraction(left, this.parentWidth));
            this.toolKeyEntry.setLocationY(v.toFraction(top, this.parentHeight));
        }
    }

    /**
     * Reflects both tap toggles and setClicked calls.
     */
    public boolean isClicked() {
        return clicked;
    }

}
