// Stand-in for the third-party Flutter plugin device_info (MethodCallHandlerImpl) (not served by any registry): its handler answers notImplemented().
package d.a.e.b;

import android.content.ContentResolver;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class a_2 implements MethodChannel.MethodCallHandler {
    public a_2(ContentResolver contentResolver) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
