// Stand-in for the third-party Flutter plugin open_file (OpenFilePlugin) (not served by any registry): its handler answers notImplemented().
package c.f.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public final class a_2 implements MethodChannel.MethodCallHandler, PluginRegistry.RequestPermissionsResultListener,
        PluginRegistry.ActivityResultListener {
    public Context a;
    public Activity b_4;
    public MethodChannel c_4;

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        result.notImplemented();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
