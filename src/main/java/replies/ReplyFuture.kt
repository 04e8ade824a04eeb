package replies

import errors.ChannelError

fun interface ReplyFuture {
    fun completeWithError(error: ChannelError)
}
