package support

import android.media.ExifInterface

class ExifCopier {
    companion object {
        // Every TAG_* name ExifInterface declares.
        private val tags = ExifInterface::class.java.fields.filter { it.name.startsWith("TAG_") }.map { it.get(null) as String }

        @JvmStatic fun copy(source: exif.ExifData, target: exif.ExifData) {
            for (t in tags) source.exif.getAttribute(t)?.let { target.exif.setAttribute(t, it) }
            target.exif.saveAttributes()
        }
    }
}
