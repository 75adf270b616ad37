package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on Huawei: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackB implements FloatWindowManager.PermissionCallback {
    public final FloatWindowManager manager;
    public final MainActivity activity;

    public FloatPermissionCallbackB(FloatWindowManager manager, MainActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void confirmResult(boolean confirm) {
        if (confirm) {
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
            manager.openSettings(activity, intent);
        } else {
            manager.saveOpenPermissionResult(activity);
        }
    }
}
