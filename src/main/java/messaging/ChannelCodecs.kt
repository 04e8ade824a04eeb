package messaging

import java.nio.ByteBuffer
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener

private fun text(b: ByteBuffer) = Charsets.UTF_8.decode(b).toString()
private fun bytes(s: String) = ByteBuffer.wrap(s.toByteArray())

// JSON method codec: a call is {"method", "args"}, a success reply [result], an error reply [code, message, details].
object ChannelCodecs : MethodCodec {
    override fun decodeMethodCall(message: ByteBuffer) = JSONObject(text(message)).let {
        // A missing args and a JSON null both decode to null arguments.
        MethodCall(it.getString("method"), it.opt("args").takeIf { a -> a != JSONObject.NULL })
    }
    // Wrapped in a one-element array, so a null result still encodes as [null].
    override fun encodeSuccessEnvelope(result: Any?) = bytes(JSONArray(listOf(result)).toString())
    override fun encodeErrorEnvelope(code: String?, message: String?, details: Any?) =
        bytes(JSONArray(listOf(code, message, details)).toString())
}

/**
 * Shares the ChannelCodecs wire format by delegation.
 */
object ScribeCodecs : MethodCodec by ChannelCodecs

// JSON message codec for flutter/keyevent; replies decode to org.json values.
object KeyCodecs : MessageCodec {
    /**
     * A null message encodes to no buffer at all.
     */
    override fun encodeMessage(message: Any?) = message?.let {
        val w = JSONObject.wrap(it)
        // A bare string is quoted, so it decodes back as a JSON string.
        bytes(if (w is String) JSONObject.quote(w) else w.toString())
    }
    /**
     * Null in, null out; any JSON value may come back.
     */
    override fun decodeMessage(message: ByteBuffer?) = message?.let { JSONTokener(text(it)).nextValue() }
}
