/*
 * Completes a pending reply with either a result, possibly null, or a ChannelError.
 */
package replies

import errors.ChannelError

interface ReplyFuture {
    fun complete(result: Any?)

    fun completeWithError(error: ChannelError)
}
