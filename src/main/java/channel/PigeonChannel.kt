package channel

import messages.MessageChannelHolder

// A named channel on a messenger; the message and reply pass through unencoded.
class PigeonChannel(
    @JvmField val messenger: MessageChannelHolder?,
    @JvmField val name: String,
    @JvmField val codec: Any?,
    @JvmField val taskQueue: Any?
) {
    fun send(message: Any?, callback: ReplyHandler?) {
        if (messenger == null) callback?.onReply(null) else messenger.send(name, message, callback)
    }
}

fun interface ReplyHandler {
    fun onReply(reply: Any?)
}

fun interface InboundMessageHandler {
    fun setUpMessageChannel(message: Any?, reply: messaging.ReplyChannel?)
}
