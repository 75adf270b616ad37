/*
 * Returns an explicit intent for an overlay-settings activity inside the system Settings package;
 * unlike variants A and E, it attaches no package name, and SettingsCallback starts it only when
 * the dialog is confirmed.
 */
package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on 360: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackC extends FloatWindowManager.SettingsCallback {
    public FloatPermissionCallbackC(FloatWindowManager manager, MainActivity activity) {
        super(manager, activity);
    }

    @Override
    protected Intent settingsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        return intent;
    }
}
