// Stand-in for the third-party Flutter plugin cipher2 (Cipher2Plugin) (not served by any registry): its handler answers notImplemented().
package c.k.a;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class a_2 implements MethodChannel.MethodCallHandler {
    public static final Companion c_4 = new Companion();

    public static final class Companion {
        /** registerWith: opens channel "cipher2". */
        public void a(PluginRegistry.Registrar registrar) {
            new MethodChannel(registrar.messenger(), "cipher2").setMethodCallHandler(new a_2());
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }
}
