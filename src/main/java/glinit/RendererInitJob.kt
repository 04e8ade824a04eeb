package glinit

import camera.RenderSettings
import effects.EffectProcessor
import futures.FutureCompleter

// Serves both processors: a render.SurfaceProcessor is an EffectProcessor.
class RendererInitJob(
    private val processor: EffectProcessor,
    private val settings: RenderSettings,
    private val completer: FutureCompleter
) : Runnable {
    override fun run() {
        try {
            val pipeline = processor.pipeline
            // Recorded first so later GL-thread checks accept this running thread.
            pipeline.glThread = Thread.currentThread()
            pipeline.shaderConfig = settings
            pipeline.rebuildShaders(settings)
            pipeline.initialized = true
            // Completes only after initialized is set, so waiters see a ready pipeline.
            completer.set(null)
        } catch (e: Exception) {
            // An exception from any step above fails the future instead of escaping run.
            completer.setException(e)
        }
    }
}
