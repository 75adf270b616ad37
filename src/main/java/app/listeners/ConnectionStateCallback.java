package app.listeners;

import app.client.core.floatwindow.FloatWindowManager;

import cn.dradador.pole_star.MainActivity;

public final class ConnectionStateCallback implements FloatWindowManager.ConnectionCallback {
    public final MainActivity activity;
    public final int queuePosition;
    public final int queueEstimateTime;

    @Override
    public final void onConnectionChanged(boolean connected) {
        // When connected, the window is only marked pending and its queue position and time are
        // stored on the activity. When disconnected, it is shown at once and the pending flag is
        // cleared.
        if (connected) {
            this.activity.pendingFloatWindow = true;
            this.activity.queuePosition = this.queuePosition;
            this.activity.queueEstimateTime = this.queueEstimateTime;
        } else {
            FloatWindowManager.getInstance().showWithoutPermission(this.activity, this.queuePosition, this.queueEstimateTime);
            this.activity.pendingFloatWindow = false;
        }
    }

    public ConnectionStateCallback(MainActivity mainActivity, int queuePosition, int queueEstimateTime) {
        this.activity = mainActivity;
        this.queuePosition = queuePosition;
        this.queueEstimateTime = queueEstimateTime;
    }
}
