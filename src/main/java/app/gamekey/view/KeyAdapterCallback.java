/*
 * Routes KeyAdapter grid events back into HandShankPanel for selecting, deleting, adding and
 * editing a key, writing into the panel's selectedIndex and keyNameDialog.
 */
package app.gamekey.view;

import app.eltevel.menu.ControlMenuView;
import app.eltevel.menu.GameKeySelectAdapter;
import app.gamekey.adapter.KeyAdapter;
import app.gamekey.db.GameKeyDatabaseHelper;
import app.gamekey.overlay.HandleNameDialog;
import cn.dradador.pole_star.data.UserOperateKey;

public class KeyAdapterCallback implements KeyAdapter.Callback {

    public final HandShankPanel panel;

    public KeyAdapterCallback(HandShankPanel panel) {
      this.panel = panel;
    }

    @Override
    public void onKeyChanged(String name, int type, int templateId,int keyId, int keyPosition) {
      // Marks the template as selected in the database and records the position that
      // resetSelection later uses.
      GameKeyDatabaseHelper.selectGameKey(templateId);
      panel.selectedIndex = keyPosition;
      if (panel.selectListener != null) {
        // Position 0, the leading blank item, sets isOffice. The cast requires selectListener to
        // be a GameKeySelectAdapter.
        boolean isOffice = keyPosition == 0;
        ControlMenuView menuView = ((GameKeySelectAdapter) panel.selectListener).owner;
        menuView.selectedGameKeyType = 1;
        menuView.isOffice = isOffice;
      }
    }

    @Override
    public void onKeyDeleted(UserOperateKey key, int position) {
      // Order is local delete, then the status 0 upload, then removal of the grid row at position.
      GameKeyDatabaseHelper.deleteGameKey(key.getId());
      panel.uploadKey(key);
      panel.keyAdapter.removeItem(position);
    }

    @Override
    public void onAddKeyRequested() {
      // The name dialog is created once and reused; a dialog already showing is dismissed and
      // shown again. Confirming a name leads to createKey.
      if (panel.keyNameDialog == null) {
        panel.keyNameDialog = new HandleNameDialog(panel.context);
      }
      if (panel.keyNameDialog.isShowing()) {
        panel.keyNameDialog.dismiss();
      }
      panel.keyNameDialog.show();

      panel.keyNameDialog.setListener(new NewKeyNameCallback(panel));
    }

    @Override
    public void onEditKeyRequested(UserOperateKey key, int position) {
      panel.editKey(key, position);
    }

  }
