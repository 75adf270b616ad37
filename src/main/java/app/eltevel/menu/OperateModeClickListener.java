/*
 * A click listener whose handler reads the clicked view's id and discards it, so a click acts on
 * nothing.
 */
package app.eltevel.menu;

import android.view.View;

public class OperateModeClickListener implements View.OnClickListener {

    public OperateModeClickListener() {
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
