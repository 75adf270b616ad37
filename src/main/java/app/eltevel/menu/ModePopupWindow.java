/*
 * A transparent, wrap-content popup holding a two-option radio group that reports the chosen
 * operate mode. Each change maps the game option to 2 and the mouse option to 1. When a listener
 * is set, it then passes the mode to the activity callback reached through the listener's owner.
 */
package app.eltevel.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

public class ModePopupWindow extends PopupWindow {
    public RadioGroup rg_mode;
    public ModeListener listener;
    /**
     * Last mapped mode; 0 until an option is chosen.
     */
    public int mode;

    @SuppressLint("InflateParams")
    public ModePopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = LayoutInflater.from(context).inflate(R.layout.ui_player_op_mode_select_popwindow, null, false);
        setContentView(view);
        rg_mode = view.findViewById(R.id.ui_op_mode_rg);
        rg_mode.setOnCheckedChangeListener(checkedListener);
    }

    /**
     * Any other id, such as -1 when the group is cleared, leaves mode as it was and still reports
     * that earlier value.
     */
    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.ui_op_mode_game_rb:
                    mode = 2;
                    break;
                case R.id.ui_op_mode_mouse_rb:
                    mode = 1;
                    break;
            }
            if (listener != null) {
                // listener must be a ScreenMenuAdapter and the callback an
                // ARCtrlActivity.MenuCallback, or the casts throw ClassCastException.
                ControlMenuView.MenuChangedListener callback = ((ScreenMenuAdapter) listener).owner.menuChangedListener;
                // The mode is reported only when the owner has a callback set; otherwise the
                // change goes no further.
                if (callback != null) {
                    ((ARCtrlActivity.MenuCallback) callback).onOperateModeChanged(mode);
                }
            }
        }
    };

    public interface ModeListener {
    }
}
