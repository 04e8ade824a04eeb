/*
 * Listener callback shapes, plus platform helpers: the SDK level, read once, and functions that
 * turn DRM diagnostic strings and error codes into numbers.
 */
package mediautil

import android.os.Build
import media.EventFlags

fun interface ListenerEvent {
    fun invoke(listener: Any?)
}

fun interface IterationListener {
    fun onIterationFinished(receiver: Any?, events: EventFlags)
}

object Platform {
    @JvmField val SDK_INT = Build.VERSION.SDK_INT

    // "..._neg_5" gives -5, "..._12" gives 12.
    @JvmStatic
    fun parseErrorCode(diagnosticInfo: String?): Int {
        // A null input, a string with no underscore, or a last part that is not a number gives 0;
        // for example "abc" and "x_y" both give 0.
        val parts = diagnosticInfo?.split('_') ?: return 0
        val code = (if (parts.size > 1) parts.last().toIntOrNull() else null) ?: return 0
        // The sign word must directly precede the number and needs at least three parts, so
        // "neg_5" gives 5.
        return if (parts.size > 2 && parts[parts.size - 2] == "neg") -code else code
    }

    // MediaDrm.ErrorCodes values grouped as provisioning, license, disallowed, content, system.
    @JvmStatic
    fun drmErrorCategory(errorCode: Int) = when (errorCode) {
        in 24..28 -> 6002
        10, 17, 19, 20, 21, 22 -> 6004
        2, 4, 7, 16, 18 -> 6005
        8, 15 -> 6003
        else -> 6006
    }
}
