package effects

import render.GlPipeline
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

// One thread of its own stands in for the GL context thread.
open class EffectProcessor {
    @JvmField val pipeline = GlPipeline()
    private val glExecutor = Executors.newSingleThreadExecutor { Thread(it, "GL").apply { isDaemon = true } }

    fun enqueue(task: Runnable, fallback: Runnable) {
        try {
            glExecutor.execute(task)
        } catch (e: RejectedExecutionException) {
            fallback.run()
        }
    }
}
