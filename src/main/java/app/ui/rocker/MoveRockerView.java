/*
 * Adds nothing to KeyRockerView: the constructor passes the context, parent layout and key entry
 * straight to it, so drawing and key handling come entirely from the superclass.
 */
package app.ui.rocker;

import android.content.Context;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.data.ToolKeyEntry;

/**
 * Movement rocker (selectType 35/36): the eight-direction letter-key rocker (W, A, S, D), shown at
 * the fixed size ToolKeyManager gives it.
 */
public class MoveRockerView extends KeyRockerView {

    public MoveRockerView(Context context, RelativeLayout parentLayout, ToolKeyEntry toolKeyEntry) {
        super(context, parentLayout, toolKeyEntry);
    }
}
