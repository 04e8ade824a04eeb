// Stand-in for the fragment library's special-effects controller and its running operations.
package androidx.fragment.app

class d0_2 {
    val running = ArrayList<f_2>()

    fun c(operation: f_2) {
        if (running.remove(operation)) operation.complete = true
    }
}

class OperationOwner(@JvmField val a: d0_2)

class f_2(@JvmField val c: OperationOwner) {
    var complete = false

    init {
        c.a.running += this
    }
}
