/*
 * Mode listener for keyPopup, holding the ControlMenuView whose constructor installs it.
 */
package app.eltevel.menu;

public class KeyPopupAdapter implements ModeSelectPopup.ModeSelectListener {
    public final ControlMenuView owner;

    public KeyPopupAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
