/*
 * Mode listener for screenMenu, holding the ControlMenuView whose constructor installs it.
 */
package app.eltevel.menu;

public class ScreenMenuAdapter implements ModePopupWindow.ModeListener {
    public final ControlMenuView owner;

    public ScreenMenuAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
