/*
 * Single-method interface that yields a value of any type, possibly null, on demand.
 */
package inject

fun interface ValueProvider {
    fun get(): Any?
}
