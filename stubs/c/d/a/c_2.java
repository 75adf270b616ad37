// Stand-in for the third-party Flutter plugin permission_handler (PermissionHandlerPlugin) (not served by any registry): its handler answers notImplemented().
package c.d.a;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class c_2 implements MethodChannel.MethodCallHandler {
    public c_2(PluginRegistry.Registrar registrar) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
