/*
 * Speed host that HandShankPanel hands to the manager; it only keeps the panel reference.
 */
package app.gamekey.view;

public class PanelKeyChangeListener implements ToolKeyManager.SpeedHost {

    public final HandShankPanel panel;

    public PanelKeyChangeListener(HandShankPanel panel) {
      this.panel = panel;
    }

  }
