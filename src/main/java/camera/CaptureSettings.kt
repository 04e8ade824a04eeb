package camera

import capture.SimpleAction
import core.CaptureConfig
import options.ResultFactory

class CameraParams(
    val afPoints: List<MeteringPoint>?,
    val aePoints: List<MeteringPoint>?,
    val awbPoints: List<MeteringPoint>?,
    val autoCancelMs: Long
)

class ChannelState

class MeteringPoint(val x: Float, val y: Float, val size: Float)

class PendingRequest(val template: Int, val enabled: Boolean, val options: CaptureConfig, val callbacks: List<SimpleAction>)

class CaptureSettings {
    var template = 0
    var enabled = false
    private var options = CaptureConfig.EMPTY
    private val callbacks = ArrayList<SimpleAction>()

    fun addOptions(options: ResultFactory) {
        this.options += options.config
    }

    fun addCallback(callback: SimpleAction) {
        callbacks += callback
    }

    fun build() = PendingRequest(template, enabled, options, callbacks.toList())
}
