/*
 * Single-method interface that turns one untyped, possibly null input into an Outcome.
 */
package mapping

import values.Outcome

fun interface Mapper {
    fun apply(input: Any?): Outcome
}
