package providers

// Calls the delegate once, on first use (lazy is synchronized), and returns that object ever after.
class Provider(delegate: r5.a_2<*>) : r5.a_2<Any?>, r5.b_2 {
    private val value = lazy { delegate.a() }
    override fun a() = value.value
}

object Providers {
    /**
     * A provider that is already memoized is returned as is, not wrapped again.
     */
    @JvmStatic fun memoize(delegate: r5.a_2<*>) = delegate as? Provider ?: Provider(delegate)
}
