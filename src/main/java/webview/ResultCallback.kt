/*
 * Turns a channel reply into a Result: a list that carries an error becomes a failure, any other
 * list becomes success with null, and any other reply becomes a connection failure that names the
 * channel, chosen by kind 13.
 */
package webview

import channel.ReplyHandler
import errors.ChannelError
import errors.ErrorFactory
import reply.ReplyCallback

class ResultCallback(private val reply: ReplyCallback, private val kind: Int) : ReplyHandler {
    override fun onReply(r: Any?) {
        val channel = "dev.flutter.pigeon.webview_flutter_android.WebViewClient." +
            if (kind == 13) "onReceivedClientCertRequest" else "requestLoading"
        reply(
            when {
                // A list of at least two entries is read as error code, message and optional
                // details.
                r is List<*> && r.size > 1 -> Result.failure(ChannelError(r[0] as String?, r[1] as String?, r.getOrNull(2)))
                r is List<*> -> Result.success(null)
                else -> Result.failure(ErrorFactory.create("channel-error", "Unable to establish connection on channel: $channel.", ""))
            }
        )
    }
}
