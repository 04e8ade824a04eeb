/*
 * Runnable that copies a stream config onto a surface output; if the output is null, run throws
 * NullPointerException.
 */
package video

import media.StreamConfig
import media.SurfaceOutput

class BindingHolder(val output: SurfaceOutput?)

fun interface TaskSink {
    fun post(task: Runnable)
}

class SurfaceTask(val config: StreamConfig?, val output: SurfaceOutput?) : Runnable {
    override fun run() {
        output!!.config = config
    }
}
