/*
 * A keyboard button whose label, key code and shifted key code come from the SoftInputKeyView XML
 * attributes. Pressing swaps in the pressed background and reports a key-down to the
 * KeyboardKeyListener of the SoftKeyboardLayout behind the registered listener. Lifting or
 * cancelling restores the normal background and reports the release. super.onTouchEvent is never
 * called, so the button's own click handling never runs.
 */
package cn.dradador.pole_star.arctrl.view;

import app.remote.guide.SoftKeyboardLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

public class SoftInputKeyView extends AppCompatButton {

    public String keyLabel;

    /**
     * Styleable indices: 0 is the key code, 1 the label and 2 the shifted key code; both codes
     * default to 0 when absent, and the label becomes the button text.
     */
    public SoftInputKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.dradador.pole_star.R.styleable.SoftInputKeyView);
        keyLabel = typedArray.getString(1);
        keyCode = typedArray.getInt(0, 0);
        keyCodeWithShift = typedArray.getInt(2, 0);
        typedArray.recycle();
        setText(keyLabel);
    }
    public Context context;
    public int getKeyCode() {
        return keyCode;
    }

    public int keyCode;

    public int getKeyCodeWithShift() {
        return keyCodeWithShift;
    }

    public int keyCodeWithShift;
    public OnKeyCodeClickListener keyCodeClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 触摸时设置不同的背景色
                setBackground(context.getResources().getDrawable(cn.dradador.pole_star.R.drawable.shape_press_key_view_bg));

                if(keyCodeClickListener != null){
                    // The listener is cast to SoftKeyboardLayout.KeyClickHandler only to reach its
                    // layout's keyListener, so any other OnKeyCodeClickListener implementation
                    // fails the cast; nothing is reported while either is null.
                    SoftKeyboardLayout.KeyboardKeyListener keyListener = ((SoftKeyboardLayout.KeyClickHandler) this.keyCodeClickListener).layout.keyListener;
                    if (keyListener != null) {
                        // Press and release are reported separately, false on down and true on up
                        // or cancel, both with the unshifted keyCode. keyCodeWithShift is only
                        // exposed through its getter.
                        keyListener.onKeyPress(keyLabel, keyCode, false);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 恢复背景色
                setBackground(context.getResources().getDrawable(cn.dradador.pole_star.R.drawable.shape_key_view_bg));
                if(keyCodeClickListener != null){
                    SoftKeyboardLayout.KeyboardKeyListener keyListener = ((SoftKeyboardLayout.KeyClickHandler) this.keyCodeClickListener).layout.keyListener;
                    if (keyListener != null) {
                        keyListener.onKeyPress(keyLabel, keyCode, true);
                    }
                }
                break;
        }

        // Returning true consumes the gesture so the UP or CANCEL that restores the background
        // arrives here.
        return true;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public OnKeyCodeClickListener getKeyCodeClickListener() {
        return keyCodeClickListener;
    }

    public interface OnKeyCodeClickListener{
    }

    public void setKeyCodeClickListener( OnKeyCodeClickListener keyCodeClickListener) {
        this.keyCodeClickListener = keyCodeClickListener;
    }

    public void setKeyCodeWithShift(int keyCodeWithShift) {
            this.keyCodeWithShift = keyCodeWithShift;
    }
}
