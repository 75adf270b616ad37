// Stand-in for the Flutter engine host (io.flutter.view.FlutterView): the view the Dart UI would draw in, and the
// BinaryMessenger between Java and the Dart side. It keeps each channel's handler, delivers a Dart-side call to it
// (call) and hands each Java-side invokeMethod to the Dart side (dartSide; without one the call is not implemented).
package io.flutter.view;

import android.content.Context;
import android.view.View;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's FlutterView is a SurfaceView that runs a Dart isolate; this plain View only routes
 * calls.
 */
public class FlutterView extends View implements BinaryMessenger {
    /** The Dart side's end of the channels. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    public static DartSide dartSide;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result result) {
        if (dartSide != null) {
            // Called synchronously here, while Flutter's replies to send arrive asynchronously.
            dartSide.onMethodCall(channel, call, result);
        } else if (result != null) {
            result.notImplemented();
        }
    }

    /** A call from the Dart side: goes to the channel's handler, or is not implemented without one. */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
