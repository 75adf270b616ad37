/*
 * Forwards a click on any view it is set on to removeFromWindow of the FloatCloseView passed at
 * construction.
 */
package app.eltevel.menu;

import android.view.View;

public class CloseButtonClickListener implements View.OnClickListener {
    public final FloatCloseView closeView;

    public CloseButtonClickListener(FloatCloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public void onClick(View v) {
        closeView.removeFromWindow();
    }
}
