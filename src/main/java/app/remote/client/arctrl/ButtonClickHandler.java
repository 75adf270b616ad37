/*
 * Click listener that posts event 2007 with true, marks the activity disconnected and finishes it,
 * in that order, so the flag is already false when the activity starts closing.
 */
package app.remote.client.arctrl;

import android.view.View;

import org.greenrobot.eventbus.EventBus;

import app.remote.client.model.event.MessageEvent;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

/** The back button of the remote screen: leaves the session (2007) and closes the screen. */
public class ButtonClickHandler implements View.OnClickListener {
    public final ARCtrlActivity activity;

    public ButtonClickHandler(ARCtrlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new MessageEvent(2007, true));
        activity.connected = false;
        activity.finish();
    }
}
