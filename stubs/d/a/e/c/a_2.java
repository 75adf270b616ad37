// Stand-in for the third-party Flutter plugin package_info (PackageInfoPlugin) (not served by any registry): its handler answers notImplemented().
package d.a.e.c;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class a_2 implements MethodChannel.MethodCallHandler {
    public Context a;
    public MethodChannel b;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
