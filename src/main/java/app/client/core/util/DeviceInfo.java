/*
 * Holds one mutable static string that starts empty.
 */
package app.client.core.util;

/** The device id kept in the preferences (key device_id), read at start. */
public final class DeviceInfo {
    public static String deviceId = "";
}
