/*
 * Reads a byte array in order, moving a cursor forward with each read, and reports how many bytes
 * remain; also declares callbacks for timed frame data and for single values.
 */
package util

class ParsableBytes(private val data: ByteArray) {
    private var position = 0

    fun bytesLeft() = data.size - position

    fun readUnsignedByte() = data[position++].toInt() and 0xFF

    fun readBytes(count: Int) = data.copyOfRange(position, position + count).also { position += count }
}

fun interface TimedPayloadConsumer {
    fun dispatchFrames(timeUs: Long, buffer: ParsableBytes?)
}

fun interface ValueConsumer {
    fun accept(value: Any?)
}
