/*
 * Click listener that asks the panel's key adapter to add a new key item.
 */
package app.gamekey.view;

import android.view.View;

public class AddKeyClickListener implements View.OnClickListener {
    public final HandShankPanel panel;

    public AddKeyClickListener(HandShankPanel panel){
      this.panel = panel;
    }

    @Override
    public void onClick(View v) {
      panel.keyAdapter.addNewKey();
    }
  }
