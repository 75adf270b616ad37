/*
 * Draws one special hand-shank key by choosing its normal and checked drawables from the entry's
 * select type, and reuses the trigger keyboard layout for everything else. Both lookups read the
 * select type on each call, so their result follows the entry's current value.
 */
package app.gamekey.overlay;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

public class SpecialKeyView extends BaseHandShankView {
    public SpecialKeyView(Context mContext, RelativeLayout parentView, ToolKeyEntry toolKeyEntry) {
        super(mContext, parentView, toolKeyEntry);
    }

    @Override
    public int getLayoutId() {
        // This is the same layout TriggerKeyView uses; the two classes differ only in their
        // drawables.
        return R.layout.base_handshank_trigger_keyboard_mode;
    }

    @Override
    public int getDrawableViewId() {
        // 501 has no unchecked case here and gets the default.
        switch (this.toolKeyEntry.getSelectType()) {
            case 58:
                return R.drawable.handle_back;
            case 59:
                return R.drawable.handle_start;
            case 502:
                return R.drawable.handle_b;
            case 503:
                return R.drawable.handle_x;
            case 504:
                return R.drawable.handle_y;
            case 505:
                return R.drawable.handle_side_left;
            case 506:
                return R.drawable.handle_side_right;
            default:
                // Any select type not listed here gets the generic unchecked border.
                return R.drawable.u_border_video_game_mode_unchecked;
        }
    }

    @Override
    public int getDrawableCheckedViewId() {
        switch (this.toolKeyEntry.getSelectType()) {
            case 58:
                return R.drawable.handle_back_checked;
            case 59:
                return R.drawable.handle_start_checked;
            // The unchecked lookup has no case for 501, but this one does, so its checked and
            // unchecked images come from different sets.
            case 501:
                return R.drawable.handle_a_checked;
            case 502:
                return R.drawable.handle_b_checked;
            case 503:
                return R.drawable.handle_x_checked;
            case 504:
                return R.drawable.handle_y_checked;
            case 505:
                return R.drawable.handle_side_left_checked;
            case 506:
                return R.drawable.handle_side_right_checked;
            default:
                // This is the same fallback as the unchecked state, so an unknown type looks
                // identical whether checked or not.
                return R.drawable.u_border_video_game_mode_unchecked;
        }
    }
}
