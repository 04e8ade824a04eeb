/*
 * Prints a big-endian unsigned short and byte read from three bytes.
 */
package example

import app.bridge.TaggedAdapter
import java.nio.ByteBuffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test fun run() {
        // Kind 26: a big-endian reader over the caller's bytes.
        val reader = TaggedAdapter(ByteBuffer.wrap(byteArrayOf(1, 2, -1)))
        // Bytes 1 and 2 read as 0x0102, which is 258, and the following byte -1 then reads as 255.
        println("unsigned short: " + reader.readUnsignedShort())
        println("unsigned byte: " + reader.readUnsignedByte())
    }
}
