package render

import effects.EffectProcessor
import gl.InputFormat

class SurfaceProcessor : EffectProcessor() {
    /**
     * The fallback is handed to enqueue along with the task.
     */
    fun submitTask(task: Runnable, fallback: Runnable) = enqueue(task, fallback)
}

class GlPipeline {
    /**
     * RendererInitJob sets this only after the shaders are built.
     */
    @JvmField var initialized = false
    @JvmField var glThread: Thread? = null
    @JvmField var inputFormat = InputFormat.DEFAULT
    @JvmField var shaderConfig: Any? = null
    // No GL context here: the program is named by the format and config it is built for.
    @JvmField var program: String? = null

    fun rebuildShaders(config: Any?) {
        // For example, YUV with config c gives "YUV:c", and a null config gives "YUV:null".
        program = "$inputFormat:$config"
    }
}
