package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on Android 6 and later: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackE implements FloatWindowManager.PermissionCallback {
    public final FloatWindowManager manager;
    public final MainActivity activity;

    public FloatPermissionCallbackE(FloatWindowManager manager, MainActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void confirmResult(boolean confirm) {
        if (confirm) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    android.net.Uri.parse("package:" + activity.getPackageName()));
            manager.openSettings(activity, intent);
        } else {
            manager.saveOpenPermissionResult(activity);
        }
    }
}
