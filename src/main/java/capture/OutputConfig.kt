package capture

import collect.ListFactory
import media.PreviewOptions
import player.RenderContext
import tracks.Route

class OutputConfig(val route: Route, val options: PreviewOptions?) {
    companion object {
        // The head route, else the first queued one, with the options; null when no route is queued.
        fun resolveCurrent(context: RenderContext, queue: ListFactory?, head: Route?, options: PreviewOptions?) =
            (head ?: queue?.firstOrNull() as Route?)?.let { OutputConfig(it, options) }
    }
}
