/*
 * Selection listener for the hand-shank layout panel, holding the ControlMenuView that installs it
 * on each open.
 */
package app.eltevel.menu;

import app.gamekey.overlay.HandShankLayoutPanel;

public class HandShankSelectAdapter implements HandShankLayoutPanel.HandShankSelectListener {
    public final ControlMenuView owner;

    public HandShankSelectAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
