/*
 * A renderer copies its manager's registry entries into what it shows, and does so only when
 * marked dirty.
 */
package playback

class ContentRegistry {
    val entries = HashMap<String, Any>()
}

class EventData(private val id: String, private val content: Any?) {
    fun content() = content
    fun id() = id
}

class EventHolder(val host: EventHost)

class EventHost(@JvmField var b: SessionConfig?)

class SessionConfig(var renderer: Renderer?) {
    var label: String? = null
}

class RendererManager(val registry: ContentRegistry)

class Renderer(val manager: RendererManager?) {
    var dirty = false
    // What the renderer last drew.
    var shown: Map<String, Any> = emptyMap()
        private set

    fun refresh() {
        if (dirty) {
            // The copy means later registry edits stay unseen until the next dirty refresh; a null
            // manager throws here.
            shown = HashMap(manager!!.registry.entries)
            dirty = false
        }
    }
}
