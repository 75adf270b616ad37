// Stand-in for the runtime-permission library c.n.a (AndPermission): the source (an Activity or any Context).
package c.n.a.k;

import android.content.Context;

public final class a_2 {
    public final Context context;

    public a_2(Context context) {
        this.context = context;
    }
}
