// Stand-in for the analytics SDK's function interface that may throw.
package io.appmetrica.analytics.coreapi.internal.backport

fun interface FunctionWithThrowable<I, O> {
    @Throws(Throwable::class)
    fun apply_2(input: I): O
}
