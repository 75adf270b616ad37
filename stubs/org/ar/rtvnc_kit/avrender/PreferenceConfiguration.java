// Stand-in for the RTVnc SDK's renderer settings (host SDK, not served): defaults only.
package org.ar.rtvnc_kit.avrender;

import android.content.Context;

public class PreferenceConfiguration {
    public boolean mouseNavButtons;

    public static PreferenceConfiguration readPreferences(Context context) {
        return new PreferenceConfiguration();
    }
}
