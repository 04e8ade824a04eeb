/*
 * Method channel contracts: a call made of a name and untyped arguments, codecs that decode calls
 * and encode success or error replies or plain messages, and the handler that receives each call
 * with a result to answer through.
 */
package messaging

import java.nio.ByteBuffer

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer): MethodCall
    fun encodeSuccessEnvelope(result: Any?): ByteBuffer
    fun encodeErrorEnvelope(code: String?, message: String?, details: Any?): ByteBuffer
}

interface MessageCodec {
    fun encodeMessage(message: Any?): ByteBuffer?
    fun decodeMessage(message: ByteBuffer?): Any?
}

fun interface MethodHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}

interface MethodResult : views.ErrorReporter

interface MessageChannel : messages.MessageChannelHolder
