/*
 * Forwards another tool key's selection to the controller's hand-shank edit panel, which then sets
 * that key's size.
 */
package app.gamekey.overlay;

import app.gamekey.view.ToolKeyManager;

import cn.dradador.pole_star.data.ToolKeyEntry;

public class KeySizeAdapter implements ToolKeyManager.SelectionListener {
    public KeySizeAdapter(KeyOverlayController controller) {
        this.owner = controller;
    }

    @Override
    public void onOtherKeySelected(final ToolKeyEntry entry) {
        final HandShankEditPanel handShank = this.owner.handShankView;
        // Without a panel, the selection is ignored.
        if (handShank != null) {
            handShank.setToolKeySize(entry);
        }
    }

    public final KeyOverlayController owner;
}
