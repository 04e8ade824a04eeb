package codec

import media.StreamFormat

class CodecDetails(val mimeType: String, val maxWidth: Int = Int.MAX_VALUE, val maxHeight: Int = Int.MAX_VALUE) {
    // Unknown sizes (0) pass; a known size must fit the codec's limits.
    fun supportsFormat(format: StreamFormat, strict: Boolean) =
        format.width <= maxWidth && format.height <= maxHeight
}

object CodecLookup {
    fun alternativeMimeType(format: StreamFormat): String? = when (format.sampleMimeType) {
        "audio/eac3-joc" -> "audio/eac3"
        "video/dolby-vision" -> "video/hevc"
        else -> null
    }
}

fun interface CodecRanker {
    fun matchesKey(candidate: Any?): Int
}
