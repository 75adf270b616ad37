/*
 * Dismiss listener that finishes the remote-control activity whenever the dialog it is attached to
 * closes, for any reason.
 */
package app.remote.client.arctrl;

import android.content.DialogInterface;

import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/** Closes the remote screen when the error dialog of event 1006 goes away. */
public class DismissHandler implements DialogInterface.OnDismissListener {
    public final ARCtrlActivity activity;

    public DismissHandler(ARCtrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
