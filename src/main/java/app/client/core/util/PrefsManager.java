/*
 * Holds one SharedPreferences file behind a singleton that Companion.getInstance creates on first
 * use. init must run before getString, because preferences stays null until then.
 */
package app.client.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences file, opened once by init in the main process.
 */
public final class PrefsManager {
    public static final Companion Companion = new Companion();
    private static PrefsManager instance;
    public SharedPreferences preferences;

    public void init(Context context) {
        // The application context is used, so the preferences do not hold on to the activity that
        // was passed in.
        preferences = context.getApplicationContext().getSharedPreferences("pole_star", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static final class Companion {
        public PrefsManager getInstance() {
            if (instance == null) {
                instance = new PrefsManager();
            }
            return instance;
        }

        private Companion() {
        }
    }
}
