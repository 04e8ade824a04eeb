/*
 * Groups view-layer types: a reporter with success, error and not-implemented outcomes, a context
 * wrapper, a provider adapter, and records that describe touch events and view creation requests
 * as they arrive.
 */
package views

import android.content.Context
import java.nio.ByteBuffer

interface ErrorReporter {
    fun success(result: Any?)
    fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?)
    fun notImplemented()
}

class ContextModule(@JvmField val context: Context)

// Kind 17 hands on the memoized product of the provider it wraps.
class ProviderAdapter(@JvmField val provider: providers.Provider, @JvmField val kind: Int) : r5.a_2<Any?> {
    /**
     * Forwards each call straight to the wrapped provider; kind plays no part in this call.
     */
    override fun a() = provider.a()
}

/**
 * downTime and eventTime accept any Number, so either Int or Long values can be passed.
 */
data class TouchEvent(
    val viewId: Int, val downTime: Number, val eventTime: Number, val action: Int, val pointerCount: Int,
    val pointerProperties: Any?, val pointerCoords: Any?, val metaState: Int, val buttonState: Int,
    val xPrecision: Float, val yPrecision: Float, val deviceId: Int, val edgeFlags: Int, val source: Int,
    val flags: Int, val motionEventId: Long
)

data class ViewCreationRequest(
    val viewId: Int, val viewType: String?, val width: Double, val height: Double, val top: Double,
    val left: Double, val direction: Int, val displayMode: Any?, val params: ByteBuffer?
)
