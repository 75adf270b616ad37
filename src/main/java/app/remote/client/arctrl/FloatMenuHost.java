/*
 * Floating menu button listener that keeps a final reference to the remote-control activity it was
 * created for.
 */
package app.remote.client.arctrl;

import app.eltevel.menu.FloatInfoView;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/** The floating info button's listener: a tap on it toggles this activity's menu. */
public class FloatMenuHost implements FloatInfoView.FloatMenuButtonListener {
    public final ARCtrlActivity activity;

    public FloatMenuHost(ARCtrlActivity activity) {
        this.activity = activity;
    }
}
