/*
 * Reuses the four-direction rocker's ring, knob and touch handling unchanged and only changes the
 * key code the stick reports.
 */
package app.gamekey.overlay;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * The left handle stick (selectType 55): the same ring and knob as FourDirectionRockerView, sending
 * keyCode 55.
 */
public class HandShankRockerView extends FourDirectionRockerView {

    public HandShankRockerView(Context context, RelativeLayout handShankLayout, ToolKeyEntry toolKeyEntry) {
        super(context, handShankLayout, toolKeyEntry);
        this.keyCode = 55;
    }

    /**
     * Adds nothing to the parent listener; it only gives it a name.
     */
    public interface RockerStateListener extends HandShankViewStateListener {
    }
}
