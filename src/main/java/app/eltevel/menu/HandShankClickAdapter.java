/*
 * Click listener for the hand-shank layout panel, holding the ControlMenuView that installs it on
 * each open.
 */
package app.eltevel.menu;

import app.gamekey.overlay.HandShankLayoutPanel;

public class HandShankClickAdapter implements HandShankLayoutPanel.HandShankClickListener {
    public final ControlMenuView owner;

    public HandShankClickAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
