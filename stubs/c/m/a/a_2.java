// Stand-in for the third-party Flutter plugin multi_image_picker (MultiImagePickerPlugin) (not served by any registry): its handler answers notImplemented().
package c.m.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class a_2 implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    public a_2(Activity activity, Context context, MethodChannel channel, BinaryMessenger messenger) {
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
