package app.gamekey.overlay;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Special key view. It reuses the trigger layout, and only the drawables differ by select type.
 */
public class SpecialKeyView extends BaseHandShankView {
    public SpecialKeyView(Context mContext, RelativeLayout parentView, ToolKeyEntry toolKeyEntry) {
        super(mContext, parentView, toolKeyEntry);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_handshank_trigger_keyboard_mode;
    }

    @Override
    public int getDrawableViewId() {
        // Literal ids must match entries of the generated R class. 501 has no unchecked case here
        // and gets the default.
        switch (this.toolKeyEntry.getSelectType()) {
            case 58:
                return 2131165388;
            case 59:
                return 2131165403;
            case 502:
                return 2131165409;
            case 503:
                return 2131165384;
            case 504:
                return 2131165386;
            case 505:
                return 2131165345;
            case 506:
                return 2131165349;
            default:
                return R.drawable.u_border_video_game_mode_unchecked;
        }
    }

    @Override
    public int getDrawableCheckedViewId() {
        // Any type not listed falls back to the same drawable as the unchecked default.
        switch (this.toolKeyEntry.getSelectType()) {
            case 58:
                return 2131165389;
            case 59:
                return 2131165404;
            case 501:
                return 2131165408;
            case 502:
                return 2131165410;
            case 503:
                return 2131165385;
            case 504:
                return 2131165387;
            case 505:
                return 2131165346;
            case 506:
                return 2131165350;
            default:
                return R.drawable.u_border_video_game_mode_unchecked;
        }
    }
}
