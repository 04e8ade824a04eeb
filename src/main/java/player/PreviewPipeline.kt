/*
 * A pipeline context pairs a render context that produces snapshots with an output that holds
 * routes, the current config and the latest snapshot.
 */
package player

import capture.OutputConfig
import collect.ListFactory
import media.PreviewOptions
import tracks.Route

fun interface RenderContext {
    fun snapshot(): Any
}

class PipelineOutput(val options: PreviewOptions?) {
    var queue: ListFactory? = null
    var head: Route? = null
    var last: Route? = null
    var current: OutputConfig? = null
    var snapshot: Any? = null
        /**
         * Only update writes it, replacing the previous snapshot.
         */
        private set

    fun update(snapshot: Any) {
        this.snapshot = snapshot
    }
}

class PipelineContext(val renderContext: RenderContext?, val output: PipelineOutput?)

class PreviewPipeline(val context: PipelineContext)
