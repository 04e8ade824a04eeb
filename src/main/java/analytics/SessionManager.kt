package analytics

// A timeline is a map from media period id to its duration in ms, in play order.
class Session(@JvmField val sessionId: String, @JvmField val periodId: Any?) {
    @JvmField var isCreated = false

    /**
     * A session survives a timeline change only if the new timeline still has its period. The old
     * timeline is not consulted.
     */
    fun resolveTimeline(oldTimeline: Any?, newTimeline: Any?) = (newTimeline as? Map<*, *>)?.containsKey(periodId) == true

    // Ended once the event's period comes after this session's period.
    fun isFinishedAt(eventTime: EventTime): Boolean {
        // For example, with keys [p0, p1, p2] and this session on p1, an event at p2 ends it.
        // Events at p0 or p1, or at a period not in the map, do not.
        val order = (eventTime.timeline as? Map<*, *>)?.keys?.toList() ?: return false
        val own = order.indexOf(periodId)
        return own >= 0 && order.indexOf(eventTime.mediaPeriodId) > own
    }
}

class SessionManager {
    @JvmField var listener: SessionListener? = null
    @JvmField var currentTimeline: Any? = null
    @JvmField val sessions: MutableMap<String, Session> = LinkedHashMap()
    @JvmField var currentSessionId: String? = null
    private var nextId = 0

    /**
     * Each period id maps to one session for good, and the timeline argument is ignored. Ids count
     * up from session-0 under the lock, so two calls never get the same id.
     */
    @Synchronized
    fun getSessionId(timeline: Any?, mediaPeriodId: Any?): String =
        sessions.values.firstOrNull { it.periodId == mediaPeriodId }?.sessionId
            ?: "session-${nextId++}".also { sessions[it] = Session(it, mediaPeriodId) }

    /**
     * Clearing a session that is not current leaves the current one in place.
     */
    fun clearCurrentSession(session: Session) {
        if (session.sessionId == currentSessionId) currentSessionId = null
    }

    @Synchronized
    fun updateCurrentSession(eventTime: EventTime) {
        // This always switches the current session, creating one for the period if needed.
        currentSessionId = created(eventTime).sessionId
    }

    // The first session seen becomes current; later ones wait for updateCurrentSession.
    @Synchronized
    fun updateSessionsForEvent(eventTime: EventTime) {
        val session = created(eventTime)
        if (currentSessionId == null) currentSessionId = session.sessionId
    }

    /**
     * The !! holds because getSessionId always stores the session it returns under that id.
     */
    private fun created(e: EventTime) = sessions[getSessionId(e.timeline, e.mediaPeriodId)]!!.also { it.isCreated = true }
}
