/*
 * A touch-consuming settings panel with four radio groups for screen size, quality, frame rate and
 * display mode, each mapped to an integer code. applyOperateInfo seeds the four fields from stored
 * settings and checks the matching buttons. One shared listener then turns each checked button
 * into its code. Through a ScreenQualityExitAdapter listener's owner, it writes all four codes to
 * the activity and starts a reconnect. The confirm button calls exitScreenQuality on the same
 * listener through QualityButtonClickListener.
 */
package app.eltevel.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import app.gamekey.view.ToolKeyManager;
import cn.dradador.pole_star.R;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.data.UserOperateInfo;

public class ScreenQualityView extends RelativeLayout {
    /**
     * All four groups share checkedListener, which tells them apart only by the checked button's
     * id.
     */
    public RadioGroup sizeGroup, qualityGroup, fpsGroup, displayGroup;
    public ImageView actionButton;
    /**
     * Codes are: size 1 or 2, quality 1, 2, 3 or 5, frame rate 1 or 2, display 4 or 2. Each field
     * may also hold a stored value that no button maps to.
     */
    public int screenSize;
    public int screenQuality;
    public int screenFps;
    public int screenDisplay;

    public ScreenQualityView(Context context, final ToolKeyManager manager, RelativeLayout container) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_screen_quality, this, true);
        setFocusable(true);

        sizeGroup = findViewById(R.id.ui_op_screen_size_rg);
        qualityGroup = findViewById(R.id.ui_op_screen_quality_rg);
        fpsGroup = findViewById(R.id.ui_op_screen_fps_rg);
        displayGroup = findViewById(R.id.ui_op_display_mode_rg);

        sizeGroup.setOnCheckedChangeListener(checkedListener);
        qualityGroup.setOnCheckedChangeListener(checkedListener);
        fpsGroup.setOnCheckedChangeListener(checkedListener);
        displayGroup.setOnCheckedChangeListener(checkedListener);

        actionButton = findViewById(R.id.btn_confirm);
        actionButton.setOnClickListener(new QualityButtonClickListener(this));
    }

    /**
     * If the state-change listener is already set, every check here that changes a group's
     * selection runs checkedListener and so the whole reconnect sequence. Checking an already
     * selected button fires nothing.
     */
    public void applyOperateInfo(UserOperateInfo operateInfo) {
        // Seeded from the stored settings, so one that no check below changes is written back as
        // stored.
        screenSize = operateInfo.getScreenSize();
        screenQuality = operateInfo.getScreenQuality();
        screenFps = operateInfo.getScreenFps();
        screenDisplay = operateInfo.getScreenDisplay();
        if (sizeGroup != null) {
            // Any size other than 2, for example 0, selects the cover option.
            switch (operateInfo.getScreenSize()) {
                default:
                case 1:
                    sizeGroup.check(R.id.ui_op_screen_size_cover_rb);
                    break;
                case 2:
                    sizeGroup.check(R.id.ui_op_screen_size_full_rb);
                    break;
            }
        }
        if (qualityGroup != null) {
            // 0 and 1 both select the sharp option, so a stored 0 becomes 1 once the listener
            // fires. A value with no case, such as 4, leaves the group's current selection as it
            // is.
            switch (operateInfo.getScreenQuality()) {
                case 0:
                case 1:
                    qualityGroup.check(R.id.ui_op_screen_quality_sharp_rb);
                    break;
                case 2:
                    qualityGroup.check(R.id.ui_op_screen_quality_standard_rb);
                    break;
                case 3:
                    qualityGroup.check(R.id.ui_op_screen_quality_fluent_rb);
                    break;
                case 5:
                    qualityGroup.check(R.id.ui_op_screen_quality_hd_rb);
                    break;
            }
        }
        if (fpsGroup != null) {
            // Any frame rate other than 2 selects the normal option.
            switch (operateInfo.getScreenFps()) {
                default:
                case 1:
                    fpsGroup.check(R.id.ui_op_screen_fps_normal_rb);
                    break;
                case 2:
                    fpsGroup.check(R.id.ui_op_screen_fps_high_rb);
                    break;
            }
        }
        if (displayGroup != null) {
            // Any display value other than 2 selects the 16:9 option, whose code is 4.
            switch (operateInfo.getScreenDisplay()) {
                default:
                case 4:
                    displayGroup.check(R.id.ui_op_display_mode_16_9_rb);
                    break;
                case 2:
                    displayGroup.check(R.id.ui_op_display_mode_16_10_rb);
                    break;
            }
        }
    }

    /**
     * Worked case: picking the high frame rate sets screenFps to 2 while the other three keep
     * their values, and all four are then written. A cleared group reports -1, which matches no
     * case, yet still runs the write and reconnect below.
     */
    public RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.ui_op_screen_size_cover_rb:
                    screenSize = 1;
                    break;
                case R.id.ui_op_screen_size_full_rb:
                    screenSize = 2;
                    break;
                case R.id.ui_op_screen_quality_sharp_rb:
                    screenQuality = 1;
                    break;
                case R.id.ui_op_screen_quality_standard_rb:
                    screenQuality = 2;
                    break;
                case R.id.ui_op_screen_quality_fluent_rb:
                    screenQuality = 3;
                    break;
                case R.id.ui_op_screen_quality_hd_rb:
                    screenQuality = 5;
                    break;
                case R.id.ui_op_screen_fps_normal_rb:
                    screenFps = 1;
                    break;
                case R.id.ui_op_screen_fps_high_rb:
                    screenFps = 2;
                    break;
                case R.id.ui_op_display_mode_16_9_rb:
                    screenDisplay = 4;
                    break;
                case R.id.ui_op_display_mode_16_10_rb:
                    screenDisplay = 2;
                    break;
            }
            if (screenQualityStateChangeListener != null) {
                // The casts require a ScreenQualityExitAdapter listener and an
                // ARCtrlActivity.MenuCallback callback.
                ControlMenuView.MenuChangedListener callback = ((ScreenQualityExitAdapter) screenQualityStateChangeListener).owner.menuChangedListener;
                if (callback != null) {
                    // Store the new settings in the activity and reconnect with them.
                    ARCtrlActivity activity = ((ARCtrlActivity.MenuCallback) callback).activity;
                    // All four values are written on every change; one never set by a check
                    // keeps the stored value applyOperateInfo seeded.
                    activity.operateInfo.setScreenQuality(screenQuality);
                    activity.operateInfo.setScreenDisplay(screenDisplay);
                    activity.operateInfo.setScreenFps(screenFps);
                    activity.operateInfo.setScreenSize(screenSize);
                    // The loading bar is shown only if the activity has one; the toast and the
                    // disconnect follow in either case.
                    if (activity.loadingBar != null) {
                        activity.loadingBar.setVisibility(View.VISIBLE);
                    }
                    activity.showToast("\u6b63\u5728\u5207\u6362\u753b\u8d28\uff0c\u8bf7\u7a0d\u7b49");
                    // The connection is closed first, and the handler receives message 1003 after
                    // a 2000 ms delay.
                    activity.vncKit.disconnect();
                    activity.uiHandler.sendEmptyMessageDelayed(1003, 2000L);
                }
            }
        }
    };

    /**
     * checkedListener and QualityButtonClickListener both read this at event time, so it may be
     * set after construction; while it is null, both skip their work.
     */
    public ScreenQualityStateChangeListener screenQualityStateChangeListener;

    public ScreenQualityStateChangeListener getScreenQualityStateChangeListener() {
        return screenQualityStateChangeListener;
    }

    public void setScreenQualityStateChangeListener(ScreenQualityStateChangeListener changeListener) {
        this.screenQualityStateChangeListener = changeListener;
    }

    public interface ScreenQualityStateChangeListener {
    }

    /**
     * Returning true keeps touches on the panel from reaching views behind it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
