/*
 * Static helpers that give the device id and the kind of the current connection.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.client.core.util.DeviceInfo;
import app.client.core.util.PrefsManager;

import java.util.UUID;

public final class AppData {
    /**
     * The device id: the one kept in the preferences (device_id), made and kept on first use.
     */
    public static String getUUID() {
        // A random UUID is made only when no id is present yet. After that the same string is
        // returned for as long as DeviceInfo keeps it.
        if (DeviceInfo.deviceId == null || DeviceInfo.deviceId.isEmpty()) {
            DeviceInfo.deviceId = UUID.randomUUID().toString();
            SharedPreferences prefs = PrefsManager.Companion.getInstance().preferences;
            // When the preferences are not open, the new id exists only in memory and a new one is
            // made on the next process start.
            if (prefs != null) {
                prefs.edit().putString("device_id", DeviceInfo.deviceId).apply();
            }
        }
        return DeviceInfo.deviceId;
    }

    /** 1 on Wi-Fi, 2 on a mobile network, 0 without a connection (or another kind). */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If there is no ConnectivityManager or no active network, info becomes null and the
        // result is 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }
}
