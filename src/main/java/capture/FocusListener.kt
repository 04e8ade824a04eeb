package capture

import android.hardware.camera2.CaptureResult

class FocusListener(private val session: MeteringSession, private val afAuto: Boolean, private val stamp: Long) {
    fun onCaptureResult(result: CaptureResult): Boolean {
        if (result.frameNumber < stamp) return false
        var focused = true
        if (afAuto && session.focusRequested) {
            val af = result.get(CaptureResult.CONTROL_AF_STATE)
            if (af != CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED && af != CaptureResult.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED) return false
            focused = af == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED
        }
        session.focusSettled = true
        session.completer?.set(focused)
        session.completer = null
        return true
    }
}
