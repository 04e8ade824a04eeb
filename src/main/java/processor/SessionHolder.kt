/*
 * A dispatch marker type, a session that takes possibly null requests, and a holder whose closed
 * flag starts false.
 */
package processor

import camera.PendingRequest

interface DispatchTarget

fun interface RequestSession {
    fun submit(request: PendingRequest?)
}

class SessionHolder(val session: RequestSession) {
    var closed = false
}
