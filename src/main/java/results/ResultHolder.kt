package results

import messaging.MethodCall
import messaging.MethodResult

// Serves a system channel for value; the owning adapter has no handler for these channels, so every call is not implemented.
class ResultHolder(@JvmField val value: Any?, @JvmField val kind: Int) : messaging.MethodHandler {
    /**
     * value and kind are never consulted when answering.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) = result.notImplemented()
}
