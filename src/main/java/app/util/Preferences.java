package app.util;

import android.content.SharedPreferences;

import app.client.core.util.PrefsManager;

/**
 * Typed reads of the app's preferences (the file PrefsManager opens); the default's type picks the read.
 */
public final class Preferences {
    public static final Companion Companion = new Companion();
    private static Preferences instance;

    public Object get(String key, Object defaultValue) {
        SharedPreferences prefs = PrefsManager.Companion.getInstance().preferences;
        if (prefs == null || !prefs.contains(key)) {
            return defaultValue;
        }
        if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : defaultValue.toString());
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
