/*
 * Gives float reads from the preferences PrefsManager opens, plus the key names used for latitude
 * and longitude. A single instance is created lazily by Companion.getInstance().
 */
package app.util;

import android.content.SharedPreferences;

import app.client.core.util.PrefsManager;

/**
 * Reads of the app's preferences (the file PrefsManager opens).
 */
public final class Preferences {
    public static final Companion Companion = new Companion();
    private static Preferences instance;

    public Object get(String key, Float defaultValue) {
        SharedPreferences prefs = PrefsManager.Companion.getInstance().preferences;
        // If the preferences are not open yet, the default comes back. Otherwise
        // SharedPreferences.getFloat is called, and it throws ClassCastException when the key
        // holds a value of a different type.
        return prefs == null ? defaultValue : prefs.getFloat(key, defaultValue);
    }

    public static final class Companion {
        public Preferences getInstance() {
            if (instance == null) {
                instance = new Preferences();
            }
            return instance;
        }

        public String getLatitudeKey() {
            return "latitude";
        }

        public String getLongitudeKey() {
            return "longitude";
        }

        private Companion() {
        }
    }
}
