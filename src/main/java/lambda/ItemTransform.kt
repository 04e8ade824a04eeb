/*
 * Single-method interface that maps one untyped, possibly null input to an untyped output.
 */
package lambda

fun interface ItemTransform {
    fun invoke(input: Any?): Any?
}
