package app.plugins;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.dradador.pole_star.PoleStarApplication;
import cn.dradador.pole_star.arctrl.ARCtrlActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.ar.rtvnc_kit.utils.ARCommon;

/**
 * Handles "connect" on the dradador.cn/arctrl channel by opening ARCtrlActivity with the connection
 * arguments in its extras.
 */
public final class ARCtrlConnectHandler implements MethodChannel.MethodCallHandler {
    public static final ARCtrlRegistrar registrar = new ARCtrlRegistrar();
    public final PluginRegistry.Registrar registry;

    public ARCtrlConnectHandler(PluginRegistry.Registrar registry) {
        this.registry = registry;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any other method name is not implemented.
        if ("connect".equals(call.method)) {
            boolean online = PoleStarApplication.Companion.getInstance().isLoggedIn();
            if (online) {
                // Missing string arguments become empty strings, and a missing mode becomes 0.
                String userId = call.argument("userId");
                if (userId == null) {
                    userId = "";
                }
                String password = call.argument("password");
                if (password == null) {
                    password = "";
                }
                Integer modeArg = call.argument("mode");
                int mode = modeArg != null ? modeArg.intValue() : 0;
                String gameId = call.argument("gameId");
                if (gameId == null) {
                    gameId = "";
                }
                String customerId = call.argument("customerId");
                if (customerId == null) {
                    customerId = "";
                }
                // An empty id or password is refused: it is toasted and the reply is false.
                if (userId.length() == 0) {
                    showToast("云电脑id不能为空！");
                }
                if (password.length() == 0) {
                    showToast("密码不能为空！");
                }
                if (userId.length() == 0 || password.length() == 0) {
                    result.success(false);
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("userid", userId);
                bundle.putString("password", password);
                bundle.putString("gameId", gameId);
                bundle.putString("customerId", customerId);
                // Only mode 1 selects RM_Normal; 0, a missing mode or any other value selects
                // RM_Game. The bundle carries the enum's level, not the raw argument.
                ARCommon.RVMode rvMode = mode == 1 ? ARCommon.RVMode.RM_Normal : ARCommon.RVMode.RM_Game;
                bundle.putInt("mode", rvMode.level);
                Intent intent = new Intent();
                // Prefer the attached activity, fall back to the registrar's context
                if (this.registry.activity() != null) {
                    intent.setClass(this.registry.activity(), ARCtrlActivity.class);
                    intent.putExtras(bundle);
                    this.registry.activity().startActivity(intent);
                } else {
                    intent.setClass(this.registry.context(), ARCtrlActivity.class);
                    intent.putExtras(bundle);
                    this.registry.context().startActivity(intent);
                }
                // Replies true once the activity is started; an empty id or password above and the
                // offline path below reply false.
                result.success(true);
                return;
            }
            // Reached only when the application reports it is offline.
            showToast("已离线，请稍后重试");
            PoleStarApplication.Companion.getInstance().requestAudioPermission();
            result.success(false);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Only the static registrar instance exists, because the constructor is private.
     */
    public static final class ARCtrlRegistrar {
        private ARCtrlRegistrar() {
        }

        public final void register(PluginRegistry.Registrar registry) {
            new MethodChannel(registry.messenger(), "dradador.cn/arctrl").setMethodCallHandler(new ARCtrlConnectHandler(registry));
        }
    }

    /**
     * This uses the same context as the fallback launch, so it does not depend on the attached
     * activity.
     */
    public final void showToast(String text) {
        Toast.makeText(this.registry.context(), text, Toast.LENGTH_LONG).show();
    }
}
