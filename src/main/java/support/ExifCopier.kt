package support

import android.media.ExifInterface

class ExifCopier {
    companion object {
        // Every TAG_* name ExifInterface declares, but the pixel size: the target keeps its own.
        private val tags = ExifInterface::class.java.fields.filter { it.name.startsWith("TAG_") }.map { it.get(null) as String } -
            setOf(ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION)

        @JvmStatic fun copy(source: exif.ExifData, target: exif.ExifData) {
            // Only tags the source has are written; the target keeps its others.
            for (t in tags) source.exif.getAttribute(t)?.let { target.exif.setAttribute(t, it) }
            // Writes the target once, after every tag is set.
            target.exif.saveAttributes()
        }
    }
}
