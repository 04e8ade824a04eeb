package bridge

class CallContext(@JvmField val result: Any?)

fun interface KeyResponseCallback {
    fun onKeyHandled(handled: Boolean)
}
