package capture

import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureResult
import camera.PendingRequest

abstract class SessionCamera(val cropState: CropState, val characteristics: CameraCharacteristics) {
    val callbacks = CaptureCallbacks()

    abstract fun sessionStamp(): Long

    abstract fun submitRequests(requests: List<PendingRequest>)

    fun supportedAfMode(mode: Int) =
        CameraController.pick(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), mode, 0)

    fun addListener(listener: FocusListener) {
        callbacks.listeners += listener
    }
}

class CaptureCallbacks {
    val listeners = HashSet<FocusListener?>()

    // Hands a capture result to every listener; a listener that returns true is done and dropped.
    fun deliver(result: CaptureResult) = listeners.toList().forEach { if (it?.onCaptureResult(result) == true) listeners -= it }
}

class CropState(var region: ActiveArray)

class ActiveArray(private val bounds: Rect) {
    fun bounds() = bounds
}

class SimpleAction : CameraCaptureSession.CaptureCallback()

object CameraController {
    fun resolveAeMode(characteristics: CameraCharacteristics, mode: Int) =
        pick(characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), mode, 1)

    // mode when listed, else fallback when listed, else the first listed mode, else OFF (0).
    internal fun pick(modes: IntArray?, mode: Int, fallback: Int) = when {
        modes == null || modes.isEmpty() -> 0
        mode in modes -> mode
        fallback in modes -> fallback
        else -> modes[0]
    }
}
