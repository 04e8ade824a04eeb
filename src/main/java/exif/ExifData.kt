package exif

import android.media.ExifInterface

class ExifData(path: String) {
    @JvmField val exif = ExifInterface(path)
}
