/*
 * Wheel-ring progress listener that keeps a final reference to the remote-control activity that
 * owns it.
 */
package app.remote.client.arctrl;

import cn.dradador.pole_star.arctrl.ARCtrlActivity;
import cn.dradador.pole_star.arctrl.view.MouseWheelView;

/** The wheel ring's listener: the ring sends its wheel steps through this activity's kit. */
public class RemoteControlHost implements MouseWheelView.OnProgressChangeListener {
    public final ARCtrlActivity owner;

    public RemoteControlHost(ARCtrlActivity owner) {
        this.owner = owner;
    }
}
