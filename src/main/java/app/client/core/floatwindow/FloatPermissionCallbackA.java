package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on MIUI: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackA implements FloatWindowManager.PermissionCallback {
    public final FloatWindowManager manager;
    public final MainActivity activity;

    public FloatPermissionCallbackA(FloatWindowManager manager, MainActivity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void confirmResult(boolean confirm) {
        if (confirm) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            manager.openSettings(activity, intent);
        } else {
            manager.saveOpenPermissionResult(activity);
        }
    }
}
