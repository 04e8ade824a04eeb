package channel

import java.nio.ByteBuffer
import messages.MessageChannelHolder
import messaging.MessageCodec

// A named channel on a messenger; a MessageCodec encodes the message and decodes the reply,
// any other codec passes both through.
class PigeonChannel(
    @JvmField val messenger: MessageChannelHolder?,
    @JvmField val name: String,
    @JvmField val codec: Any?,
    @JvmField val taskQueue: Any?
) {
    fun send(message: Any?, callback: ReplyHandler?) {
        val c = codec as? MessageCodec
        if (messenger == null) callback?.onReply(null)
        else if (c == null) messenger.send(name, message, callback)
        else messenger.send(name, c.encodeMessage(message)) { callback?.onReply(c.decodeMessage(it as ByteBuffer?)) }
    }
}

fun interface ReplyHandler {
    fun onReply(reply: Any?)
}

fun interface InboundMessageHandler {
    fun setUpMessageChannel(message: Any?, reply: messaging.ReplyChannel?)
}
