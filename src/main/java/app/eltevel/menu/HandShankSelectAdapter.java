package app.eltevel.menu;

import app.gamekey.overlay.HandShankView3;

/**
 * Select listener for the key-map hand-shank view, tied to the owning menu.
 */
public class HandShankSelectAdapter implements HandShankView3.HandShankSelectListener {
    public final ControlMenuView owner;

    public HandShankSelectAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
