/*
 * A touch-consuming layout with a two-option radio group for choosing the operate mode, mapping
 * the game option to 2 and the mouse option to 1. Each change stores the value in operateMode.
 * When an OperateModeAdapter listener is set, the change is also forwarded to the activity
 * callback reached through the adapter's owner. selectMode lets code pick an option, which runs
 * the same path.
 */
package app.eltevel.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.gamekey.view.ToolKeyManager;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

public class OperateModeView extends RelativeLayout {
    public RadioGroup radioGroup;
    public int operateMode;
    public OperateModeChangeListener operateModeChangeListener;

    public OperateModeView(Context context, final ToolKeyManager manager, RelativeLayout container) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_operate_mode, this, true);
        setFocusable(true);

        radioGroup = findViewById(R.id.ui_op_mode_rg);
        radioGroup.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * An id outside the two cases, such as -1 when the group is cleared, keeps the previous
     * operateMode and still forwards it.
     */
    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.ui_op_mode_game_rb:
                    operateMode = 2;
                    break;
                case R.id.ui_op_mode_mouse_rb:
                    operateMode = 1;
                    break;
            }
            if (operateModeChangeListener != null) {
                // The casts require an OperateModeAdapter listener and an
                // ARCtrlActivity.MenuCallback callback; other types throw ClassCastException.
                ControlMenuView.MenuChangedListener callback = ((OperateModeAdapter) operateModeChangeListener).owner.menuChangedListener;
                if (callback != null) {
                    ((ARCtrlActivity.MenuCallback) callback).onOperateModeChanged(operateMode);
                }
            }
        }
    };

    /**
     * Returning true consumes all touches on the layout so they do not pass to views behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * check() on a button that is not already selected fires checkedListener, so a call made while
     * a listener is set reports the new mode. Checking the already selected button fires nothing.
     */
    public void selectMode(boolean isGameMode) {
        if (radioGroup != null) {
            if (isGameMode) {
                radioGroup.check(R.id.ui_op_mode_mouse_rb);
            } else {
                radioGroup.check(R.id.ui_op_mode_game_rb);
            }
        }
    }

    public OperateModeChangeListener getOperateModeChangeListener() {
        return operateModeChangeListener;
    }

    public void setOperateModeChangeListener(OperateModeChangeListener changeListener) {
        this.operateModeChangeListener = changeListener;
    }

    public interface OperateModeChangeListener {
    }
}
