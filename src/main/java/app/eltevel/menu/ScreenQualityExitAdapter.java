/*
 * Closes the screen-quality panel on its exit call: it removes the panel from contentContainer and
 * clears screenQualityShown so the next check re-adds it. Unlike the game-key exit, the host
 * listener is not told.
 */
package app.eltevel.menu;

import android.util.Log;

public class ScreenQualityExitAdapter implements ScreenQualityView.ScreenQualityStateChangeListener {
    public final ControlMenuView owner;

    public ScreenQualityExitAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }

    public void exitScreenQuality() {
        Log.d("sss", "exitView showCloudGameScreenQualityView");
        this.owner.contentContainer.removeView(this.owner.screenQualityView);
        this.owner.screenQualityShown = false;
    }
}
