/*
 * Holds the vibrator service obtained from the remote-control activity at construction;
 * stopVibrate cancels any vibration currently running on it.
 */
package app.listeners.control;

import android.content.Context;
import android.os.Vibrator;

import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/**
 * The remote-control screen's vibrator, used by the game keys while vibration is on.
 */
public class ArCtrlHelper {
    public Vibrator vibrator;

    public ArCtrlHelper(ARCtrlActivity activity) {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void stopVibrate() {
        vibrator.cancel();
    }
}
