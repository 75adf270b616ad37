/*
 * Passes a key selected in ToolKeyManager to the edit panel of the given HandShankKeyView, so the
 * size seek bar shows that key's size. Does nothing while handShankView is null.
 */
package app.gamekey.view;

import cn.dradador.pole_star.data.ToolKeyEntry;

public class ToolKeySizeBridge implements ToolKeyManager.SelectionListener {

    public final HandShankKeyView keyView;

    public ToolKeySizeBridge(HandShankKeyView hostView) {
        keyView = hostView;
    }

    @Override
    public void onOtherKeySelected(ToolKeyEntry selectedKey) {
        HandShankView editView = keyView.handShankView;
        if (editView != null) {
            editView.setToolKeySize(selectedKey);
        }
    }
}
