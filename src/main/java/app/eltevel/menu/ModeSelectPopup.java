/*
 * Pop-up window that sizes to its content, has a transparent background, and holds a radio group
 * with two options. When the checked option changes, it maps the option to mode 1 or 2. If a
 * listener is set, it applies that mode through ControlMenuView.applyMenuType on the listener's
 * owner, reading the listener as a KeyPopupAdapter.
 */
package app.eltevel.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dradador.pole_star.R;

public class ModeSelectPopup extends PopupWindow {
    public ModeSelectListener listener;
    public RadioGroup modeGroup;
    public RadioButton mode1Radio;
    public RadioButton mode2Radio;

    public interface ModeSelectListener {
    }

    public ModeSelectPopup(Context context) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View contentView = LayoutInflater.from(context).inflate(
                R.layout.popup_view_check, null, false);
        setContentView(contentView);
        modeGroup = contentView.findViewById(R.id.drawer_layout);
        modeGroup.setOnCheckedChangeListener(checkListener);
        mode1Radio = contentView.findViewById(R.id.rb_drawer_1);
        mode2Radio = contentView.findViewById(R.id.rb_drawer_2);
    }


    public RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Zero means no mode was chosen. It stays zero for any other id, including -1 when the
            // group is cleared.
            int selectMode = 0;
            switch (checkedId) {
                case R.id.rb_drawer_1:
                    // Checking the second radio button gives checkedId rb_drawer_2, and the
                    // isChecked test then sets selectMode to 2.
                    if (mode1Radio.isChecked()) {
                        selectMode = 1;
                    }
                    break;
                case R.id.rb_drawer_2:
                    if (mode2Radio.isChecked()) {
                        selectMode = 2;
                    }
                default:
                    break;
            }
            Log.d("sss", "mCheckListener selectMode = " + selectMode);
            // Without a listener, or with selectMode still 0, the change is only logged.
            if (null != listener && selectMode != 0) {
                ControlMenuView.applyMenuType(((KeyPopupAdapter) listener).owner, selectMode);
            }
        }
    };
}
