package compress

import compression.VideoSource

typealias CallbackRunnable = compression.CallbackTask

// Ordered from highest to lowest; height is the target frame height.
enum class VideoQuality(val height: Int) {
    HIGH(1080), MEDIUM(720), LOW(480), VERY_LOW(360), ULTRA_LOW(240);

    fun describe() = "$name (${height}p)"
}

class CompressionResult(
    val source: VideoSource,
    val outputPath: String,
    val originalSize: Long,
    val compressedSize: Long,
    val compressionRatio: Float,
    val elapsedMillis: Long,
    val quality: VideoQuality,
    val originalResolution: String,
    val compressedResolution: String,
    val savedBytes: Long
)
