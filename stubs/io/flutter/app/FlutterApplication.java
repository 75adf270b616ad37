// Stand-in for the Flutter engine host (io.flutter.app.FlutterApplication, v1 embedding): a plain Application.
package io.flutter.app;

import android.app.Application;

/**
 * Flutter's FlutterApplication starts engine initialization in onCreate; this one adds nothing to
 * Application.
 */
public class FlutterApplication extends Application {
}
