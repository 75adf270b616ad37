/*
 * Handles the result of a permission request, with the action code choosing the branch: action 0
 * turns on the application's VNC kit using its client id, action 1 shows a short toast, and any
 * other value throws a NullPointerException.
 */
package cn.dradador.pole_star;

import android.widget.Toast;

import c.n.a.a_2;

import org.ar.rtvnc_kit.RTVncKit;

public final class PermissionResultCallback<T> implements a_2 {
    @Override
    public final void a(Object result) {
        switch (action) {
            case 0: {
                // Permission granted: start the VNC session.
                PoleStarApplication application = (PoleStarApplication) target;
                RTVncKit rtvncKit = application.rtvncKit;
                if (rtvncKit != null) {
                    rtvncKit.turnOn(application.clientId, application.clientId, "");
                }
                break;
            }
            case 1: {
                // Permission denied: ask the user to enable it.
                String rationale = "请打开音视频权限";
                Toast.makeText((PoleStarApplication) target, rationale, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                throw null;
        }
    }

    public final int action;
    public final Object target;

    public PermissionResultCallback(int action, Object target) {
        this.action = action;
        this.target = target;
    }
}
