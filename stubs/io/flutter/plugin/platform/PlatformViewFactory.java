// Stand-in for the Flutter engine host (io.flutter.plugin.platform.PlatformViewFactory): the views the Dart UI embeds.
package io.flutter.plugin.platform;

/**
 * Flutter's has a codec constructor and an abstract create method; this has neither.
 */
public abstract class PlatformViewFactory {
}
