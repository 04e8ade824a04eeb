/*
 * Single-method interface that hands a map entry, possibly null, to a DispatchTarget.
 */
package listeners

import processor.DispatchTarget

fun interface ListenerDispatcher {
    fun dispatch(target: DispatchTarget?, entry: MutableMap.MutableEntry<Any, Any>?)
}
