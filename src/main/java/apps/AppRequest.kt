package apps

import appcore.AppRegistry

class AppRequest(val name: String?, val options: Map<String, Any?>, private val dataCollection: Boolean?) {
    @Volatile private var deleted = false

    init {
        if (name != null) AppRegistry.instances[name] = this
    }

    fun delete() {
        deleted = true
        if (name != null) AppRegistry.instances.remove(name, this)
    }

    fun ensureActive() = check(!deleted) { "App $name was deleted" }

    fun dataCollectionEnabled() = dataCollection
}
