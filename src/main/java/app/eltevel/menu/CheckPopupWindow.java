/*
 * A transparent, wrap-content popup that inflates a two-button radio group and turns each pick
 * into a one-shot callback. Choosing the first button reports 1 and the second reports 2 through
 * the CheckListener. After each pick the group is cleared, so no button stays selected. listener
 * may be assigned at any time, because it is read on each pick.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.dradador.pole_star.R;

public class CheckPopupWindow extends PopupWindow {
    public View view;
    /**
     * Last value reported, 1 or 2; it stays 0 until the first pick.
     */
    public int checkedValue;
    public RadioGroup radioGroup;
    public CheckListener listener;
    public RadioButton firstButton, secondButton;

    @SuppressLint("InflateParams")
    public CheckPopupWindow(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        view = LayoutInflater.from(context).inflate(R.layout.popwindow_radiogroup_two, null, false);
        setContentView(view);
        radioGroup = view.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(checkedListener);

        firstButton = view.findViewById(R.id.button1);
        secondButton = view.findViewById(R.id.button2);
    }

    /**
     * Clearing the check right after a pick fires this listener again with -1, which matches
     * neither case. The isChecked guards also skip any id whose button is not actually checked.
     * Because the group ends empty, tapping the same button again counts as a new change and is
     * reported again.
     */
    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.button1:
                    if (firstButton.isChecked()) {
                        checkedValue = 1;
                        radioGroup.clearCheck();
                        if (listener != null) {
                            listener.onChecked(checkedValue);
                        }
                    }
                    break;
                case R.id.button2:
                    if (secondButton.isChecked()) {
                        checkedValue = 2;
                        radioGroup.clearCheck();
                        if (listener != null) {
                            listener.onChecked(checkedValue);
                        }
                    }
                    break;
            }
        }
    };

    public interface CheckListener {
        void onChecked(int mode);
    }
}
