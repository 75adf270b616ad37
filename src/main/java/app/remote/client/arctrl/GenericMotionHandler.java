/*
 * Forwards every generic motion event from the attached view to the activity's
 * onGenericMotionEvent.
 */
package app.remote.client.arctrl;

import android.view.MotionEvent;
import android.view.View;

import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/** The surface's generic motion (mouse hover, nvidia-mode mouse) goes to the activity's handling once. */
public class GenericMotionHandler implements View.OnGenericMotionListener {
    public final ARCtrlActivity activity;

    public GenericMotionHandler(ARCtrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGenericMotion(View v, MotionEvent event) {
        activity.onGenericMotionEvent(event);
        // Returns true whatever the activity did, so the view treats the event as consumed.
        return true;
    }
}
