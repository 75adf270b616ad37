/*
 * Draws a bumper or trigger key. The constructor labels it LB, RB, LT or RT and tilts the label
 * according to the select type, and two lookups give its normal and checked drawables. The label
 * text and rotation are set only here, at construction. The drawables are looked up from the
 * select type on every call.
 */
package app.gamekey.overlay;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class TriggerKeyView extends BaseHandShankView {
    public TextView labelView;

    public TriggerKeyView(Context mContext, RelativeLayout parentView, ToolKeyEntry toolKeyEntry) {
        super(mContext, parentView, toolKeyEntry);
        this.labelView = (TextView) findViewById(R.id.content_text);
        // Types 51 and 53 tilt the label -45 degrees, and 52 and 54 tilt it +45. Each case
        // returns, leaving the constructor.
        switch (this.toolKeyEntry.getSelectType()) {
            case 51:
                this.labelView.setText("LB");
                this.labelView.setRotation(-45.0f);
                return;
            case 52:
                this.labelView.setText("RB");
                this.labelView.setRotation(45.0f);
                return;
            case 53:
                this.labelView.setText("LT");
                this.labelView.setRotation(-45.0f);
                return;
            case 54:
                this.labelView.setText("RT");
                this.labelView.setRotation(45.0f);
                return;
            // Other types leave the label as the layout set it.
            default:
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_handshank_trigger_keyboard_mode;
    }

    @Override
    public int getDrawableViewId() {
        switch (this.toolKeyEntry.getSelectType()) {
            case 51:
                return R.drawable.lb_border_video_game_mode_unchecked;
            case 52:
                return R.drawable.rb_border_video_game_mode_unchecked;
            case 54:
                return R.drawable.rt_border_video_game_mode_unchecked;
            // 53 has no border of its own and shares the generic keyboard border with unlisted
            // types.
            case 53:
            default:
                return R.drawable.border_background_keyboard_mode_unchecked;
        }
    }

    @Override
    public int getDrawableCheckedViewId() {
        switch (this.toolKeyEntry.getSelectType()) {
            case 52:
                return R.drawable.rb_border_keyboard_mode_checked;
            case 53:
                return R.drawable.border_background_keyboard_right_mode_checked;
            case 54:
                return R.drawable.rt_border_keyboard_mode_checked;
            // 51 and every unlisted type get the LB checked border. For example, type 53 shows
            // border_background_keyboard_mode_unchecked when unchecked but
            // border_background_keyboard_right_mode_checked when checked.
            case 51:
            default:
                return R.drawable.lb_border_keyboard_mode_checked;
        }
    }
}
