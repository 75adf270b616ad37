// Stand-in for the Flutter engine host (io.flutter.plugin.common.BinaryMessenger), at the level of method calls.
package io.flutter.plugin.common;

/**
 * Flutter's BinaryMessenger passes encoded ByteBuffer messages; this one passes MethodCall objects
 * unencoded.
 */
public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result result);
}
