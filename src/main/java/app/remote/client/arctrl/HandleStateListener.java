/*
 * Lock listener that copies the reported lock state straight into the activity's leftClickMode
 * flag.
 */
package app.remote.client.arctrl;

import app.gamekey.view.ToolKeyManager;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/**
 * The toggle key's listener (selectType 15): on is the left-click mode of taps, off the right-click
 * mode. The key starts on and reports on again when removed.
 */
public class HandleStateListener implements ToolKeyManager.KeyLockListener {
    public final ARCtrlActivity activity;

    public HandleStateListener(ARCtrlActivity activity) {
        this.activity = activity;
    }

    public void onStateChanged(boolean lock) {
        // True selects left-click taps and false selects right-click; no other state changes.
        activity.leftClickMode = lock;
    }
}
