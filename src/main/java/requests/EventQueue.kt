package requests

import mediautil.ListenerEvent

class EventQueue {
    private val listeners = ArrayList<Any>()
    private val queued = ArrayDeque<Runnable>()

    fun add(listener: Any) {
        listeners += listener
    }

    // key is the event's flag; -1 means none, and no flag is tracked here.
    fun enqueue(key: Int, event: ListenerEvent) {
        // Listeners are copied now, so ones added later miss events already queued.
        for (l in listeners.toList()) queued += Runnable { event.invoke(l) }
    }

    fun flush() {
        // Events queued during a flush run in that same flush.
        while (queued.isNotEmpty()) queued.removeFirst().run()
    }
}
