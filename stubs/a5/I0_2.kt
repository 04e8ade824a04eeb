// Stand-in for the camera library's logger and target names, and the operation-state base.
package a5

import android.util.Log

object I0_2 {
  fun a(tag: String, message: String) { Log.d(tag, message) }
  fun h(tag: String, message: String, error: Throwable?) { Log.e(tag, message, error) }
}

object V5 {
  fun a(target: Int): String = listOf(1 to "PREVIEW", 2 to "VIDEO_CAPTURE", 4 to "IMAGE_CAPTURE")
    .filter { target and it.first != 0 }.joinToString("|") { it.second }
}

abstract class d7_2
