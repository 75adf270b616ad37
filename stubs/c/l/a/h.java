// Stand-in for the third-party Flutter plugin sqflite (SqflitePlugin) (not served by any registry): its handler answers notImplemented().
package c.l.a;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class h implements MethodChannel.MethodCallHandler {
    /** registerWith: opens channel "com.tekartik.sqflite". */
    public static void a(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "com.tekartik.sqflite").setMethodCallHandler(new h());
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
