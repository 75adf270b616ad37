package app.plugins;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class PingUrlHandler implements MethodChannel.MethodCallHandler {
    public static final PingRegistrar registrar = new PingRegistrar();

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("pingURL".equals(call.method)) {
            // The reply is sent later from PingTask.onPostExecute. A missing "url" puts null into
            // the exec array, which throws, so the all -1 fallback is returned.
            new PingTask(result).execute((String) call.argument("url"));
        } else {
            result.notImplemented();
        }
    }

    public static final class PingRegistrar {
        private PingRegistrar() {
        }

        public final void register(PluginRegistry.Registrar registry) {
            new MethodChannel(registry.messenger(), "dradador.cn/ping").setMethodCallHandler(new PingUrlHandler());
        }
    }
}
