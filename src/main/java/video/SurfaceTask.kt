package video

import media.StreamConfig
import media.SurfaceOutput

class BindingHolder(val output: SurfaceOutput?)

fun interface TaskSink {
    fun post(task: Runnable)
}

class SurfaceTask(val config: StreamConfig?, val output: SurfaceOutput?) : Runnable {
    // StreamConfig and SurfaceOutput hold no surface state yet, so there is nothing to set up.
    override fun run() {}
}
