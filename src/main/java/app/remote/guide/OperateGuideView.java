/*
 * Inflates the guide layout into itself and shows the mode radio group only when firstOpen is
 * true. The confirm button reports a mode and whether confirmation is needed to whatever listener
 * was registered. The view never removes or hides itself, so closing it is left to that listener.
 */
package app.remote.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;

/**
 * The operating guide. Opened for the first time it lets the user pick touch (mode 1) or mouse
 * (mode 2) mode and confirm; opened from the menu it only shows the guide and closes.
 */
public class OperateGuideView extends RelativeLayout {
    public boolean firstOpen;
    public RadioButton touchButton;
    public ModeSelectListener modeSelectListener;

    public OperateGuideView(Context context, boolean firstOpen) {
        super(context);
        this.firstOpen = firstOpen;
        LayoutInflater.from(context).inflate(R.layout.view_operate_guide, this, true);
        touchButton = findViewById(R.id.rb_guide_touch);
        // When the group is hidden, the mode reported at confirm still comes from touchButton's
        // checked state in the layout.
        findViewById(R.id.rg_guide_mode).setVisibility(firstOpen ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_guide_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, confirm does nothing at all.
                if (modeSelectListener != null) {
                    // Mode is 1 when the touch button is checked and 2 otherwise, so any choice
                    // other than touch counts as mouse mode. needConfirm simply echoes firstOpen.
                    modeSelectListener.onModeSelected(touchButton.isChecked() ? 1 : 2, OperateGuideView.this.firstOpen);
                }
            }
        });
    }

    public void setOperateGuideModeSelectListener(ModeSelectListener listener) {
        modeSelectListener = listener;
    }

    public interface ModeSelectListener {
        void onModeSelected(int mode, boolean needConfirm);
    }
}
