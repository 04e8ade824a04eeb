/*
 * Tracks instances by reference identity rather than equals, so two equal but distinct objects
 * count separately. The registrar bundles that registry with a messenger and a codec.
 */
package webview

import java.util.Collections
import java.util.IdentityHashMap
import messages.MessageChannelHolder

class InstanceRegistry {
    private val instances = Collections.newSetFromMap(IdentityHashMap<Any?, Boolean>())

    fun addInstance(instance: Any) {
        instances += instance
    }

    fun containsInstance(instance: Any?) = instance in instances
}

class ApiRegistrar(val instanceManager: InstanceRegistry, val messenger: MessageChannelHolder?, private val codec: Any?) {
    fun codec() = codec
}

class WebViewClientApi(val registrar: ApiRegistrar)

class InstanceHandle(val api: WebViewClientApi)
