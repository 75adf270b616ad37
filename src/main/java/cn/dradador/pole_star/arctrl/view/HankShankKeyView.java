/*
 * A checkbox-styled key that carries an integer keyType read from its XML attributes. It reports
 * that type, together with itself, to a registered OnKeyClickListener each time a touch ends with
 * ACTION_UP. It starts checked.
 */
package cn.dradador.pole_star.arctrl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatCheckBox;

public class HankShankKeyView extends AppCompatCheckBox {

    public HankShankKeyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, cn.dradador.pole_star.R.styleable.HandSHankKeyView);
        keyType = typedArray.getInt(0,0);
        typedArray.recycle();
        setChecked(true);
        keyView = this;
    }
    public HankShankKeyView keyView;
    public OnKeyClickListener keyClickListener;


    public int keyType;

    public int getKeyType() {
        return keyType;
    }

    /**
     * Every event is consumed and super is never called, so the checkbox's own click handling
     * never runs and touch never toggles its checked state; only ACTION_UP notifies the listener,
     * CANCEL does not.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
         int action = event.getAction();
         if(action == MotionEvent.ACTION_UP){
             if(keyClickListener != null){
                 keyClickListener.onKeyClick(keyType, keyView);
             }
         }
        return true;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
    public interface OnKeyClickListener{
        void onKeyClick(int keyType, HankShankKeyView keyView);
    }

    public void setKeyCodeClickListener( OnKeyClickListener keyCodeClickListener) {
        this.keyClickListener = keyCodeClickListener;
    }
}
