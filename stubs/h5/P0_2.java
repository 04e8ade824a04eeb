// Stand-in for the measurement service's queue of trigger URIs to register.
package h5;

import java.util.ArrayDeque;
import app.coordination.MultiRoleAdapter;
import java.util.function.BiConsumer;

public class P0_2 {
    public Object a;
    public boolean i;
    public boolean n;
    public int j = 1;
    public D0_2 k;
    public final ArrayDeque<v1_2> q = new ArrayDeque<>();
    // The remote registration API: takes one trigger and the callback that gets its answer.
    public final BiConsumer<v1_2, N.c_2<Object>> r;

    public P0_2(Object a, BiConsumer<v1_2, N.c_2<Object>> r) {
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
            r.accept(t, new MultiRoleAdapter(this, t));
        }
    }
}
