// Stand-in for the lifecycle library's observable value holder and its observer.
package androidx.lifecycle

fun interface F_2 {
    fun a(value: Any?)
}

class StateHolder {
    private val observers = LinkedHashSet<F_2>()
    private var isSet = false

    var value: Any? = null
        set(v) {
            field = v
            isSet = true
            observers.toList().forEach { it.a(v) }
        }

    fun j(observer: F_2?) {
        require(observers.add(observer!!)) { "Cannot add the same observer twice" }
        if (isSet) observer.a(value)
    }
}
