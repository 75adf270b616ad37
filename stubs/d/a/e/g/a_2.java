// Stand-in for the third-party Flutter plugin url_launcher (MethodCallHandlerImpl) (not served by any registry): its handler answers notImplemented().
package d.a.e.g;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class a_2 implements MethodChannel.MethodCallHandler {
    public MethodChannel b;

    public a_2(b_2 urlLauncher) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
