/*
 * Returns an explicit intent naming a vendor safe-center floating-window list activity, with only
 * a component set, as in variant B; SettingsCallback starts it through openSettings only when the
 * user confirms the dialog.
 */
package app.client.core.floatwindow;

import android.content.Intent;

import cn.dradador.pole_star.MainActivity;

/** The confirm dialog's answer on Oppo: confirm opens its overlay-permission screen, refuse is kept. */
public final class FloatPermissionCallbackD extends FloatWindowManager.SettingsCallback {
    public FloatPermissionCallbackD(FloatWindowManager manager, MainActivity activity) {
        super(manager, activity);
    }

    @Override
    protected Intent settingsIntent() {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        return intent;
    }
}
