/*
 * A tab-change listener whose callback ignores the tab id and does nothing.
 */
package app.eltevel.menu;

import android.widget.TabHost;

public class OperateModeTabListener implements TabHost.OnTabChangeListener {
    @Override
    public void onTabChanged(String tabId) {
    }
}
