/*
 * Holds a callback that receives a capture session and a prepared surface, either of which may be
 * null.
 */
package surfaces

import android.hardware.camera2.CameraCaptureSession
import android.view.Surface

fun interface SurfacePreparedCallback {
    fun onSurfacePrepared(session: CameraCaptureSession?, surface: Surface?)
}

class SurfaceListenerHolder(val callback: SurfacePreparedCallback)
