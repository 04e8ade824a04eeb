package capture

import states.CameraError

// Kind 0 is the focus timeout, kind 1 the auto-cancel; a task from an older sequence does nothing.
class FocusTask(private val session: MeteringSession, private val sequence: Long, private val kind: Int) : Runnable {
    override fun run() {
        val s = session
        if (sequence != s.sequence) return
        s.camera.callbacks.listeners.remove(s.listener)
        if (kind == 0) {
            s.completer?.set(false)
        } else {
            s.afRegions = null
            s.aeRegions = null
            s.awbRegions = null
            s.timeoutFuture?.cancel(true)
            s.timeoutFuture = null
            s.completer?.setException(CameraError("Cancelled by cancelFocusAndMetering()"))
        }
        s.completer = null
    }
}
