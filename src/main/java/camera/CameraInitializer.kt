package camera

import androidx.fragment.app.A_2
import futures.FutureCompleter
import observers.Output
import java.util.concurrent.Executor

class CameraInitializer(@JvmField val executor: Executor) {
    @JvmField var config: A_2? = null

    fun initInternal(config: A_2) {
        this.config = config
    }
}

class InitTask(
    private val initializer: CameraInitializer,
    private val config: A_2,
    executor: Executor,
    attempt: Int,
    private val completer: FutureCompleter,
    startTimeMs: Long
) : Runnable {
    override fun run() {
        try {
            initializer.initInternal(config)
            completer.set(null)
        } catch (e: Exception) {
            completer.setException(e)
        }
    }
}

fun interface OutputConfig {
    fun isYuvCapable(): Boolean
}

class OutputSource : Output

class RenderSettings

class StreamInfo(@JvmField val usesYuv: Boolean)

class SurfaceRequestHandle(@JvmField val outputConfig: OutputConfig)
