/*
 * Forwards analytics events from a Flutter method channel to MobclickAgent.
 * UmengRegistrar.register binds a new handler to the channel on the registrar's messenger, and the
 * registrar's context is then used for every event.
 */
package app.client.core.plugins;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

/**
 * Handles "onEvent" {eventId, params} on the dradador.cn/umeng channel: the event goes to Umeng's analytics.
 */
public final class UmengHandler implements MethodChannel.MethodCallHandler {
    /**
     * The only registrar instance, because its constructor is private.
     */
    public static final UmengRegistrar registrar = new UmengRegistrar();
    public final Context context;

    public UmengHandler(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("onEvent".equals(call.method)) {
            // params is optional: without it the event goes out as a bare id through onEvent, with
            // it as an attribute map through onEventObject.
            Map<String, Object> params = call.argument("params");
            if (params == null) {
                // eventId is cast without a check, so a missing id reaches the agent as null.
                MobclickAgent.onEvent(context, (String) call.argument("eventId"));
            } else {
                MobclickAgent.onEventObject(context, (String) call.argument("eventId"), params);
            }
            // Dart always receives true once the agent call returns; nothing from the agent is
            // passed back.
            result.success(true);
        } else {
            // Any other method name gets notImplemented, which Dart receives as a
            // MissingPluginException.
            result.notImplemented();
        }
    }

    public static final class UmengRegistrar {
        private UmengRegistrar() {
        }

        public final void register(PluginRegistry.Registrar registry) {
            // Each call creates a fresh handler and replaces whatever handler that channel name
            // had on this messenger.
            new MethodChannel(registry.messenger(), "dradador.cn/umeng").setMethodCallHandler(new UmengHandler(registry.context()));
        }
    }
}
