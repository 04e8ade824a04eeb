/*
 * Binds a MethodHandler to a named messenger channel. Each raw message is decoded by the codec
 * into a MethodCall, and the handler's success, error or not-implemented answer is encoded back
 * into the reply.
 */
package messaging

import android.util.Log
import java.nio.ByteBuffer

class BasicChannel(
    @JvmField val messenger: dart.Messenger,
    @JvmField val name: String,
    @JvmField val codec: MethodCodec,
    @JvmField val taskQueue: Any?
) {
    fun setHandler(handler: MethodHandler?) = messenger.setMessageHandler(name, handler?.let { h ->
        { message: ByteBuffer?, reply: (ByteBuffer?) -> Unit ->
            val result = object : MethodResult {
                override fun success(result: Any?) = reply(codec.encodeSuccessEnvelope(result))
                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) =
                    reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails))
                // Not implemented replies with a null buffer and no envelope.
                override fun notImplemented() = reply(null)
            }
            try {
                h.onMethodCall(codec.decodeMethodCall(message!!), result)
            } catch (e: Exception) {
                // Any exception from decoding, a null message included, or from the handler
                // becomes an error reply with code "error" and the stack trace as details.
                result.error("error", e.message, Log.getStackTraceString(e))
            }
        }
    })
}
