package app.eltevel.menu;

import app.gamekey.overlay.HandShankView3;

/**
 * Click listener for the key-map hand-shank view, tied to the owning menu.
 */
public class HandShankClickAdapter implements HandShankView3.HandShankClickListener {
    public final ControlMenuView owner;

    public HandShankClickAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
