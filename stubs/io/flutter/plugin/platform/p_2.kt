// Stand-in for the engine's platform-views channel handler.
package io.flutter.plugin.platform

import views.TouchEvent
import views.ViewCreationRequest

// Each call throws IllegalStateException when it fails for the given view.
abstract class p_2 {
    @JvmField var b: Any? = null
    abstract fun d(request: ViewCreationRequest)
    abstract fun m(viewId: Int)
    abstract fun p(event: TouchEvent)
    abstract fun c(viewId: Int, direction: Int)
    abstract fun q(viewId: Int)
}
