/*
 * Inflates its layout into itself and adds itself to the given RelativeLayout in the constructor,
 * so creating the view is enough to show it.
 */
package app.eltevel.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import cn.dradador.pole_star.R;

/** The weak-network hint: adds itself at the bottom centre of parent; the activity removes it. */
public class BottomHintView extends RelativeLayout {
    public RelativeLayout parentLayout;

    public BottomHintView(Context context, RelativeLayout parent) {
        super(context);
        parentLayout = parent;
        LayoutInflater.from(context).inflate(R.layout.view_bottom_hint, this, true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Together with the next rule, this pins the view to the bottom edge, centred horizontally
        // and sized to its content.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Added after the parent's existing children, so it is drawn above them.
        parent.addView(this, params);
    }
}
