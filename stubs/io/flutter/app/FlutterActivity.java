// Stand-in for the Flutter engine host (io.flutter.app.FlutterActivity, v1 embedding): shows a FlutterView, in which
// the absent Dart UI would run, hands out one Registrar per plugin key and passes activity and permission results on.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewFactory;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.view.FlutterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterActivity extends Activity implements PluginRegistry {
    private FlutterView flutterView;
    private final Map<String, Registrar> registrars = new HashMap<>();
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final List<RequestPermissionsResultListener> permissionResultListeners = new ArrayList<>();
    private final Map<String, PlatformViewFactory> viewFactories = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        // Unlike Flutter's FlutterActivity, this starts no engine and runs no Dart code; the view
        // only routes channel calls.
        setContentView(flutterView);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public boolean hasPlugin(String key) {
        return registrars.containsKey(key);
    }

    @Override
    public Registrar registrarFor(String key) {
        if (registrars.containsKey(key)) {
            throw new IllegalStateException("Plugin key " + key + " is already in use");
        }
        Registrar registrar = new Registrar() {
            public Activity activity() { return FlutterActivity.this; }
            public Context context() { return getApplicationContext(); }
            public BinaryMessenger messenger() { return flutterView; }
            public FlutterView view() { return flutterView; }
            public PlatformViewRegistry platformViewRegistry() {
                // A second factory for the same type replaces the first here and false is
                // returned, whereas Flutter's registry keeps the first one.
                return (type, factory) -> viewFactories.put(type, factory) == null;
            }
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                activityResultListeners.add(listener);
                return this;
            }
            public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
                permissionResultListeners.add(listener);
                return this;
            }
        };
        registrars.put(key, registrar);
        return registrar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : activityResultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (RequestPermissionsResultListener listener : permissionResultListeners) {
            if (listener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
                return;
            }
        }
    }
}
