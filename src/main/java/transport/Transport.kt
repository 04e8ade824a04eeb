/*
 * Single-method hook that returns a replacement for an event payload; null is allowed both in and
 * out.
 */
package transport

import events.EventPayload

fun interface Transport {
    fun decorate(payload: EventPayload?): EventPayload?
}
