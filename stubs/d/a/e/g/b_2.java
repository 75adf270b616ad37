// Stand-in for the third-party Flutter plugin url_launcher: its UrlLauncher, held by the handler.
package d.a.e.g;

import android.app.Activity;
import android.content.Context;

public final class b_2 {
    public b_2(Context context, Activity activity) {
    }
}
