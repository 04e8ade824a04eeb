/*
 * Single-method interface that sends back one untyped reply, possibly null.
 */
package messaging

fun interface ReplyChannel {
    fun reply(message: Any?)
}
