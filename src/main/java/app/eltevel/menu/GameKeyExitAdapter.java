/*
 * Handles the game-key panel's exit: it removes gameKeyView from the menu's contentContainer and
 * clears gamekeyShown so the next menu_gamekey check adds it again. It then tells the host the
 * panel is hidden, leaving the back image visible.
 */
package app.eltevel.menu;

import android.util.Log;

import cn.dradador.pole_star.arctrl.ARCtrlActivity;

import app.gamekey.view.HandShankPanel;

public class GameKeyExitAdapter implements HandShankPanel.HandShankClickListener {
    public final ControlMenuView owner;

    public GameKeyExitAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }

    public void exitGamekeyView() {
        Log.d("sss", "showSoftMouseGameKeyView exitGamekeyView");
        this.owner.contentContainer.removeView(this.owner.gameKeyView);
        this.owner.gamekeyShown = false;
        if (this.owner.menuChangedListener != null) {
            ((ARCtrlActivity.MenuCallback) this.owner.menuChangedListener).onPanelVisibilityChanged(false);
        }
    }
}
