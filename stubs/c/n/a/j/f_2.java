// Stand-in for the runtime-permission library c.n.a (AndPermission): a runtime request. start() runs the granted action
// when every permission is granted, the denied action otherwise, with the permissions as data.
package c.n.a.j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import c.n.a.a_2;
import c.n.a.b_2;

public final class f_2 {
    private final c.n.a.k.a_2 source;
    private final List<String> permissions = new ArrayList<>();
    private a_2 granted;
    private a_2 denied;

    public f_2(c.n.a.k.a_2 source) {
        this.source = source;
    }

    public f_2 a(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public f_2 a(String[]... groups) {
        for (String[] group : groups) {
            a(group);
        }
        return this;
    }

    public f_2 a(a_2 onGranted) {
        this.granted = onGranted;
        return this;
    }

    public f_2 b(a_2 onDenied) {
        this.denied = onDenied;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void start() {
        boolean allGranted = b_2.a.a(source.context, permissions.toArray(new String[0]));
        a_2 action = allGranted ? granted : denied;
        if (action != null) {
            action.a(permissions);
        }
    }
}
