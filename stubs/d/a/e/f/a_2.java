// Stand-in for the third-party Flutter plugin shared_preferences (MethodCallHandlerImpl) (not served by any registry): its handler answers notImplemented().
package d.a.e.f;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class a_2 implements MethodChannel.MethodCallHandler {
    public a_2(Context context) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
