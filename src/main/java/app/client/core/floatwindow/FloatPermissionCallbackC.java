package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on 360: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackC implements FloatWindowManager.PermissionCallback {
    public final FloatWindowManager manager;
    public final MainActivity activity;

    public FloatPermissionCallbackC(FloatWindowManager manager, MainActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void confirmResult(boolean confirm) {
        if (confirm) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
            manager.openSettings(activity, intent);
        } else {
            manager.saveOpenPermissionResult(activity);
        }
    }
}
