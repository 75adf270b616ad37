// Stand-in for the third-party Flutter plugin share (SharePlugin) (not served by any registry): its handler answers notImplemented().
package d.a.e.e;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class a_2 implements MethodChannel.MethodCallHandler {
    public a_2(PluginRegistry.Registrar registrar) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
