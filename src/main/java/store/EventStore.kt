/*
 * The event list is guarded by the store's own lock, and runGuarded takes the same lock, so a task
 * run there never overlaps a persist.
 */
package store

import events.EventEnvelope
import events.EventPayload

class EventStore {
    val events = ArrayList<Pair<EventEnvelope, EventPayload?>>()

    fun runGuarded(task: Runnable) = synchronized(this) { task.run() }

    fun persist(envelope: EventEnvelope, payload: EventPayload?) {
        synchronized(this) { events += envelope to payload }
    }
}
