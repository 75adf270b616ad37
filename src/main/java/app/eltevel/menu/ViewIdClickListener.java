/*
 * Click listener that reads the clicked view's id and discards it.
 */
package app.eltevel.menu;

import android.view.View;

public class ViewIdClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        view.getId();
    }
}
