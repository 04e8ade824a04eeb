package compression

import compress.CompressionResult
import compress.VideoQuality
import java.io.File

class CompressionJob(
    @JvmField val compressor: VideoCompressor,
    @JvmField val outputFile: File,
    @JvmField val callback: CompressionCallback,
    @JvmField val attempt: Int,
    @JvmField val options: CompressionOptions,
    @JvmField val source: VideoSource,
    @JvmField val startTime: Long = System.currentTimeMillis()
) {
    val inputPath get() = source.path
}

class VideoSource(val path: String, val sizeBytes: Long, val width: Int, val height: Int)

class CompressionOptions(@JvmField val quality: VideoQuality, @JvmField val deleteOriginal: Boolean = false) {
    companion object {
        // extra and keepMask are the caller's "keep the rest" arguments: every other option is kept.
        @JvmStatic
        fun copy(options: CompressionOptions, quality: VideoQuality, extra: Any?, keepMask: Int) =
            CompressionOptions(quality, options.deleteOriginal)
    }
}

interface CompressionCallback {
    fun onError(message: String)
    fun onSuccess(result: CompressionResult)
    fun onProgress(percent: Int) {}
}

// Kind 0: the run finished (100%); kind 1: a lower-quality retry starts over (0%).
class CallbackTask(private val callback: CompressionCallback, private val kind: Int) : Runnable {
    override fun run() = callback.onProgress(if (kind == 0) 100 else 0)
}
