// Stand-in for the Flutter engine's binary messenger: handlers kept by channel name, messages delivered in-process.
package io.flutter.embedding.engine.dart

import channel.ReplyHandler

class DartMessenger : dart.Messenger, messaging.MessageChannel, a7.b_2 {
    @JvmField val handlers = HashMap<String, Any>()

    override fun setMessageHandler(channel: String, handler: Any?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    // The handler answers through the reply function; with no handler the reply is null.
    @Suppress("UNCHECKED_CAST")
    override fun send(channel: String, message: Any?, reply: ReplyHandler?) {
        // Unlike Flutter's DartMessenger, which sends the message to Dart, this stub calls the
        // handler registered here under that name.
        val h = handlers[channel] as ((Any?, (Any?) -> Unit) -> Unit)?
        if (h == null) reply?.onReply(null) else h(message) { reply?.onReply(it) }
    }
}
