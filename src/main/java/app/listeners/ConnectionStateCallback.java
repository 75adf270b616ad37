package app.listeners;

import app.client.core.floatwindow.FloatWindowManager;

import cn.dradador.pole_star.MainActivity;

public final class ConnectionStateCallback implements FloatWindowManager.ConnectionCallback {
    public final MainActivity activity;
    public final int modeIndex;
    public final int channelIndex;

    @Override
    public final void onConnectionChanged(boolean connected) {
        // When connected, the window is only marked pending and its indices are stored on the
        // activity. When disconnected, it is shown at once and the pending flag is cleared.
        if (connected) {
            this.activity.pendingFloatWindow = true;
            this.activity.floatX = this.modeIndex;
            this.activity.floatY = this.channelIndex;
        } else if (!connected) {
            FloatWindowManager.getInstance().showWithoutPermission(this.activity, this.modeIndex, this.channelIndex);
            this.activity.pendingFloatWindow = false;
        }
    }

    public ConnectionStateCallback(MainActivity mainActivity, int modeIndex, int channelIndex) {
        this.activity = mainActivity;
        this.modeIndex = modeIndex;
        this.channelIndex = channelIndex;
    }
}
