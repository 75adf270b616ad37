/*
 * Operate-mode change listener holding the ControlMenuView that installs it on each panel open.
 */
package app.eltevel.menu;

public class OperateModeAdapter implements OperateModeView.OperateModeChangeListener {
    public final ControlMenuView owner;

    public OperateModeAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
