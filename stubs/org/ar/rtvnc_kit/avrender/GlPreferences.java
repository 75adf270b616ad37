// Stand-in for the RTVnc SDK's GL renderer probe (host SDK, not served): no GPU here, so the name is empty.
package org.ar.rtvnc_kit.avrender;

import android.content.Context;

public class GlPreferences {
    public String glRenderer = "";

    public static GlPreferences readPreferences(Context context) {
        return new GlPreferences();
    }
}
