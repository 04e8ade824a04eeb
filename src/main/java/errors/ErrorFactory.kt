package errors

object ErrorFactory {
    fun create(code: String, message: String, details: Any?) = ChannelError(code, message, details)
}
