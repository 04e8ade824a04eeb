/*
 * A Runnable holding three untyped arguments and a kind. Only kind 6 does anything: it stores the
 * envelope and payload through the scheduler's store.
 */
package runners

import events.EventEnvelope
import events.EventPayload
import scheduling.EventScheduler

class TaskRunner(val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 6) (first as EventScheduler).store.persist(second as EventEnvelope, third as EventPayload?)
    }
}
