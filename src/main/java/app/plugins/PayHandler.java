/*
 * Flutter method-channel handler for payments. A "pay" call stores its Result and starts
 * PayRunnable on a new thread with the orderInfo argument. The answer later comes back as a
 * what-11 message on uiHandler, which completes the stored Result on the main thread.
 */
package app.plugins;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

/**
 * Handles "pay" on the dradador.cn/pay channel: PayRunnable pays the order off the main thread, and the result map it
 * sends to uiHandler (what 11) is the reply.
 */
public final class PayHandler implements MethodChannel.MethodCallHandler {
    public static final PayRegistrar registrar = new PayRegistrar();
    public final PluginRegistry.Registrar registry;
    /**
     * Holds one outstanding call; it is cleared after the reply, so a second message 11 does
     * nothing.
     */
    public MethodChannel.Result pendingResult;
    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 11 && pendingResult != null) {
                pendingResult.success(msg.obj);
                pendingResult = null;
            }
        }
    };

    public PayHandler(PluginRegistry.Registrar registry) {
        this.registry = registry;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("pay".equals(call.method)) {
            pendingResult = result;
            new Thread(new PayRunnable(this, (String) call.argument("orderInfo"))).start();
        } else {
            // Any other method name is answered at once with notImplemented.
            result.notImplemented();
        }
    }

    public static final class PayRegistrar {
        private PayRegistrar() {
        }

        public final void register(PluginRegistry.Registrar registry) {
            new MethodChannel(registry.messenger(), "dradador.cn/pay").setMethodCallHandler(new PayHandler(registry));
        }
    }
}
