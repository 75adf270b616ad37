// Stand-in for the Flutter tool's generated io.flutter.plugins.GeneratedPluginRegistrant: only its name is used as a key.
package io.flutter.plugins;

/**
 * The generated class registers each plugin in registerWith; this one is empty.
 */
public final class GeneratedPluginRegistrant {
}
