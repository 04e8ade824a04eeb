package compression

import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import app.plugin.DelayedTask
import app.tasks.TaskDispatcher
import compress.VideoQuality
import encoder.VideoEncoder
import pipeline.CompressionTask
import transform.CompressionException
import transform.ExportSession
import java.io.File
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.schedule

// Runs on the calling thread. The job ends through TaskDispatcher (done) or DelayedTask (failed or retried).
class VideoCompressor(
    private val outputDir: File,
    @JvmField val mainHandler: Handler,
    private val encoder: VideoEncoder = VideoEncoder()
) {
    val handler get() = mainHandler
    val cancelled = AtomicBoolean()

    fun release() = encoder.release()

    fun getDeviceInfo(): Any? = "${Build.MANUFACTURER} ${Build.MODEL}, encoder up to ${encoder.maxHeight}p"

    fun compress(inputPath: String, options: CompressionOptions, callback: CompressionCallback, attempt: Int) {
        val input = File(inputPath)
        val size = try {
            MediaMetadataRetriever().use { r ->
                r.setDataSource(inputPath)
                listOf(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    .map { r.extractMetadata(it)?.toIntOrNull() ?: 0 }
            }
        } catch (e: Exception) {
            listOf(0, 0)
        }
        val source = VideoSource(inputPath, input.length(), size[0], size[1])
        val job = CompressionJob(this, File(outputDir, "compressed_" + input.name), callback, attempt, options, source)
        val timer = Timer(true)
        timer.schedule(500, 500) { mainHandler.post { callback.onProgress(encoder.progress) } }
        try {
            if (!input.isFile) throw CompressionException(2005, "No file at $inputPath")
            encoder.encode(input, job.outputFile, options.quality.height, cancelled)
            TaskDispatcher(CompressionTask { timer.cancel() }, 0).invoke(job)
        } catch (e: CompressionException) {
            DelayedTask(ExportSession(Thread.currentThread(), timer), e, 0).invoke(job)
        }
    }

    companion object {
        const val CAPACITY_ERROR = 4003

        @JvmStatic
        fun isCodecCapacityError(error: CompressionException) = error.errorCode == CAPACITY_ERROR

        @JvmStatic
        fun nextLowerQuality(quality: VideoQuality) = VideoQuality.entries.getOrNull(quality.ordinal + 1)
    }
}
