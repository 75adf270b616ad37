/*
 * Supplies a bare explicit intent for a vendor system-manager activity, with no action or extras;
 * SettingsCallback passes it to openSettings, where a start failure on a device without that
 * component is only logged.
 */
package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on Huawei: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackB extends FloatWindowManager.SettingsCallback {
    public FloatPermissionCallbackB(FloatWindowManager manager, MainActivity activity) {
        super(manager, activity);
    }

    @Override
    protected Intent settingsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        return intent;
    }
}
