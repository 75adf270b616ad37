/*
 * Builds the platform's standard overlay-permission intent, with a package: URI that names this
 * app so the system screen opens on its entry; SettingsCallback starts it through openSettings
 * only on confirm.
 */
package app.client.core.floatwindow;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on Android 6 and later: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackE extends FloatWindowManager.SettingsCallback {
    public FloatPermissionCallbackE(FloatWindowManager manager, MainActivity activity) {
        super(manager, activity);
    }

    @Override
    protected Intent settingsIntent() {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
    }
}
