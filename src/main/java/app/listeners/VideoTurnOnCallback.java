package app.listeners;

import c.n.a.a_2;

import cn.dradador.pole_star.MainActivity;

import org.ar.rtvnc_kit.RTVncKit;

public final class VideoTurnOnCallback implements a_2 {
    public final MainActivity activity;

    /**
     * Does nothing until the activity holds an RTVncKit. The account is passed as both of the
     * first two arguments, and the data argument is ignored.
     */
    @Override
    public void a(Object data) {
        RTVncKit vncKit = this.activity.vncKit;
        if (vncKit != null) {
            vncKit.turnOn(MainActivity.getAccount(this.activity), MainActivity.getAccount(this.activity), "");
        }
    }

    public VideoTurnOnCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
