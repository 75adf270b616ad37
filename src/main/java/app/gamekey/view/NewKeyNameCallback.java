/*
 * Passes the name confirmed in the naming dialog, unchanged, to HandShankPanel.createKey, which
 * opens a new key editor.
 */
package app.gamekey.view;

import app.gamekey.overlay.HandleNameDialog;

public class NewKeyNameCallback implements HandleNameDialog.HandleNameListener {
    public final HandShankPanel panel;
    public NewKeyNameCallback(HandShankPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onConfirm(String name) {

        panel.createKey(name);
    }
}
