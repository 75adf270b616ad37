// Stand-in for the runtime-permission library c.n.a (AndPermission): the checker of the real grant state, and a source
// for a Context.
package c.n.a;

import android.content.Context;
import android.content.pm.PackageManager;

public final class b_2 {
    public static final Checker a = new Checker();

    public static c.n.a.k.a_2 a(Context context) {
        return new c.n.a.k.a_2(context);
    }

    public static final class Checker {
        /** True when every permission is granted to the app. */
        public boolean a(Context context, String[] permissions) {
            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
    }
}
