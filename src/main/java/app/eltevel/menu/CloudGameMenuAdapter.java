/*
 * Cloud game menu listener holding the ControlMenuView that creates it in its constructor.
 */
package app.eltevel.menu;

public class CloudGameMenuAdapter implements CloudGameMenu.CloudGameMenuListener {
    public final ControlMenuView owner;

    public CloudGameMenuAdapter(ControlMenuView menuView) {
        this.owner = menuView;
    }
}
