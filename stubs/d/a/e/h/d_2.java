// Stand-in for the third-party Flutter plugin webview_flutter (FlutterCookieManager, which opens its own channel) (not served by any registry): its handler answers notImplemented().
package d.a.e.h;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class d_2 implements MethodChannel.MethodCallHandler {
    public d_2(BinaryMessenger messenger) {
        new MethodChannel(messenger, "plugins.flutter.io/cookie_manager").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
