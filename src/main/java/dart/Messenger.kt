package dart

interface Messenger {
    // handler: a (message, reply: (Any?) -> Unit) -> Unit function; null removes the channel's handler
    fun setMessageHandler(channel: String, handler: Any?)
}
