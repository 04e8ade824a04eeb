/*
 * Sends an untyped message on a named channel, with an optional handler for the reply.
 */
package messages

interface MessageChannelHolder {
    fun send(channel: String, message: Any?, reply: channel.ReplyHandler?)
}
