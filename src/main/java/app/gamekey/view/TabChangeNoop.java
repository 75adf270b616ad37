/*
 * Tab listener that ignores every tab change and does nothing.
 */
package app.gamekey.view;

import android.widget.TabHost;

public class TabChangeNoop implements TabHost.OnTabChangeListener {
  @Override
  public void onTabChanged(String tabId) {

  }
}
