package errors

class ChannelError(@JvmField val code: String?, message: String?, @JvmField val details: Any?) : RuntimeException(message)
