/*
 * Selection listener for the game-key panel, holding the ControlMenuView that installs it on each
 * open.
 */
package app.eltevel.menu;

import app.gamekey.view.HandShankPanel;

public class GameKeySelectAdapter implements HandShankPanel.SelectChangeListener {
    public final ControlMenuView owner;

    public GameKeySelectAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
