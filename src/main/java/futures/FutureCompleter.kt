package futures

interface FutureCompleter {
    /**
     * In Completer, only the call that completes the future returns true.
     */
    fun set(value: Any?): Boolean
    fun setException(error: Throwable): Boolean
}

fun interface FutureResolver {
    fun attach(completer: FutureCompleter): Any?
}
