package output

import util.ParsableBytes

fun interface SampleOutput {
    fun sampleData(timeUs: Long, data: ByteArray)
}

// An SEI message is a type and a size, each a run of 0xFF bytes plus a last byte, then the payload.
// Only type 4 (registered user data, which carries captions) is written out.
object SeiParser {
    fun consume(timeUs: Long, buffer: ParsableBytes?, outputs: Array<SampleOutput>) {
        // A single byte left is the trailing 0x80 stop byte.
        while (buffer != null && buffer.bytesLeft() > 1) {
            val type = readCoded(buffer)
            val size = readCoded(buffer)
            // A size past the data left ends parsing, and the rest is dropped.
            if (size > buffer.bytesLeft()) return
            val payload = buffer.readBytes(size)
            // The same payload array goes to every output.
            if (type == 4) outputs.forEach { it.sampleData(timeUs, payload) }
        }
    }

    /**
     * Also stops at the end of the buffer; 0xFF 0xFF 0x05 gives 255 + 255 + 5 = 515.
     */
    private fun readCoded(buffer: ParsableBytes): Int {
        var value = 0
        var b: Int
        do {
            b = buffer.readUnsignedByte()
            value += b
        } while (b == 0xFF && buffer.bytesLeft() > 0)
        return value
    }
}
