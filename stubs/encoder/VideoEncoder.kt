// Stand-in for the device's hardware video encoder and muxer.
package encoder

import compression.VideoCompressor
import transform.CompressionException
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicBoolean

// Writes the share of the input's bytes that the target height keeps (height / 2160); release() closes the output.
class VideoEncoder(val maxHeight: Int = 2160) {
    @Volatile
    var progress = 0
    private var out: OutputStream? = null

    fun encode(input: File, output: File, height: Int, cancelled: AtomicBoolean) {
        if (height > maxHeight) throw CompressionException(VideoCompressor.CAPACITY_ERROR, "Codec capacity exceeded at ${height}p")
        try {
            val total = input.length() * height / 2160
            val sink = output.outputStream().buffered().also { out = it }
            input.inputStream().use { src ->
                val buf = ByteArray(65536)
                var done = 0L
                while (done < total && !cancelled.get()) {
                    val n = src.read(buf, 0, minOf(buf.size.toLong(), total - done).toInt())
                    if (n < 0) break
                    sink.write(buf, 0, n)
                    done += n
                    progress = (done * 100 / total).toInt()
                }
            }
        } catch (e: IOException) {
            // Reported as the exporter does: an unspecified I/O failure.
            throw CompressionException(2000, e.message)
        }
    }

    fun release() {
        out?.close()
        out = null
    }
}
