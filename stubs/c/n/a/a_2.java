// Stand-in for the runtime-permission library c.n.a (AndPermission, not served by any registry): a request's action.
package c.n.a;

public interface a_2<T> {
    void a(T data);
}
