/*
 * Holds a capture config and a kind; keyOf identifies a CaptureRequest key by its name string.
 */
package options

import android.hardware.camera2.CaptureRequest
import core.CaptureConfig

class ResultFactory(@JvmField val config: CaptureConfig, val kind: Int) {
    companion object {
        @JvmStatic
        fun keyOf(key: CaptureRequest.Key<*>): Any = key.name
    }
}
