/*
 * Collects any number of values, nulls included, into a list in argument order.
 */
package pigeon

object MessageFactory {
    fun listOf(vararg values: Any?): List<Any?> = values.toList()
}
