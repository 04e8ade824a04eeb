/*
 * Pairs a backend registry with an event store, and shares one java.util.logging Logger named
 * EventScheduler.
 */
package scheduling

import java.util.logging.Logger
import processing.BackendRegistry
import store.EventStore

class EventScheduler(val backends: BackendRegistry, val store: EventStore) {
    companion object {
        @JvmField
        val LOGGER: Logger = Logger.getLogger("EventScheduler")
    }
}
