/*
 * Supplies an explicit intent, with an action and this app's package name under extra_pkgname, for
 * a vendor permission-editor activity; SettingsCallback passes it to openSettings, which adds
 * FLAG_ACTIVITY_NEW_TASK and only logs a failed start.
 */
package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on MIUI: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackA extends FloatWindowManager.SettingsCallback {
    public FloatPermissionCallbackA(FloatWindowManager manager, MainActivity activity) {
        super(manager, activity);
    }

    @Override
    protected Intent settingsIntent() {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        return intent;
    }
}
