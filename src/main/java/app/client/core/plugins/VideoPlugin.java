/*
 * Relays events both ways between EventBus and a Flutter channel. Dart's postEvent calls become
 * MessageEvents on the default bus, and every MessageEvent the bus delivers on the main thread is
 * filtered and, if its code is in range, sent to Dart. The posted set lets the plugin skip the
 * events it posted itself. TurnOnCallback owns the one plugin instance and attaches it to a
 * FlutterView's channel.
 */
package app.client.core.plugins;

import app.remote.client.model.event.MessageEvent;

import com.alibaba.fastjson.JSON;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The bridge between the app's EventBus and Dart on the dradador.cn/video channel: the events the native side posts
 * for Dart (2002-2019) go out as "onEvent" {code, data}; Dart's "postEvent" {code, data} is posted as a MessageEvent.
 */
public final class VideoPlugin implements MethodChannel.MethodCallHandler {
    public static final TurnOnCallback turnOnCallback = new TurnOnCallback();
    /**
     * Keyed by identity, not equals, so only the exact objects this plugin posted are skipped; an
     * equal event posted by native code still goes out.
     */
    private final Set<MessageEvent> posted = Collections.newSetFromMap(new IdentityHashMap<>());
    private MethodChannel channel;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("postEvent".equals(call.method)) {
            Integer code = call.argument("code");
            // A missing code becomes 0, which is outside 2002-2019, so such an event would never
            // be sent to Dart anyway.
            MessageEvent event = new MessageEvent(code == null ? 0 : code, call.argument("data"));
            // Added before post because on the main thread EventBus delivers MAIN subscribers
            // synchronously inside post; adding afterwards would let the echo through.
            posted.add(event);
            EventBus.getDefault().post(event);
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // An event Dart posted is not sent back to it.
        if (posted.remove(event) || event.code < 2002 || event.code > 2019) {
            // remove runs first on every event, so each Dart posting leaves the set as soon as it
            // comes back; the range test only filters native events.
            return;
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("code", event.code);
        // JSON.toJSON turns data into maps, lists and primitives that the standard message codec
        // can carry.
        arguments.put("data", JSON.toJSON(event.data));
        // channel is set in accept before the plugin registers, so it is non-null whenever an
        // event is delivered.
        channel.invokeMethod("onEvent", arguments);
    }

    public static final class TurnOnCallback {
        /**
         * One plugin for the whole process, since TurnOnCallback itself exists only as the static
         * field.
         */
        private final VideoPlugin plugin = new VideoPlugin();

        private TurnOnCallback() {
        }

        /** Opens the channel on this view; the one bridge stays registered on the EventBus. */
        public void accept(FlutterView view) {
            // A later view replaces the channel, so events from then on go only to the newest
            // view.
            plugin.channel = new MethodChannel(view, "dradador.cn/video");
            plugin.channel.setMethodCallHandler(plugin);
            // The check skips a second register on repeat calls, which EventBus would reject with
            // an exception.
            if (!EventBus.getDefault().isRegistered(plugin)) {
                EventBus.getDefault().register(plugin);
            }
        }
    }
}
