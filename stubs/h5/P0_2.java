// Stand-in for the measurement service's queue of trigger URIs to register.
package h5;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public class P0_2 {
    public Object a;
    public boolean i;
    public boolean n;
    public int j = 1;
    public D0_2 k;
    public final ArrayDeque<v1_2> q = new ArrayDeque<>();
    // Sends one trigger to the remote registration API, whose answer reaches MultiRoleAdapter(this, trigger).
    public final Consumer<v1_2> r;

    public P0_2(Object a, Consumer<v1_2> r) {
        this.a = a;
        this.r = r;
    }

    public void L() {
        if (a == null) throw new IllegalStateException("Measurement not attached");
    }

    public ArrayDeque<v1_2> j0() {
        return q;
    }

    public void k0() {
        v1_2 t = i ? null : q.poll();
        if (t != null) {
            i = true;
            r.accept(t);
        }
    }
}
