// Stand-in for the runtime-permission library c.n.a (AndPermission): the options of one source.
package c.n.a;

public final class c_2 {
    public final c.n.a.k.a_2 a;

    public c_2(c.n.a.k.a_2 source) {
        this.a = source;
    }

    /** The runtime-permission request of this source. */
    public c.n.a.j.f_2 a() {
        return new c.n.a.j.f_2(a);
    }
}
