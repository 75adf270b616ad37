// Stand-in for the third-party Flutter plugin launch_review (LaunchReviewPlugin) (not served by any registry): its handler answers notImplemented().
package c.h.a;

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
