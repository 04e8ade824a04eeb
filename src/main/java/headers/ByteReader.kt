/*
 * Declares a byte source with single-byte and two-byte unsigned reads, bulk reads and skips;
 * running out of data surfaces as EndOfDataException, an IOException.
 */
package headers

import java.io.IOException

interface ByteReader {
    @Throws(EndOfDataException::class) fun readUnsignedByte(): Short
    @Throws(EndOfDataException::class) fun readUnsignedShort(): Int
    fun read(byteCount: Int, buffer: ByteArray): Int
    fun skip(total: Long): Long
}

class EndOfDataException : IOException("Unexpected end of data")
