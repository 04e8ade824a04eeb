package appcore

import apps.AppRequest
import java.util.concurrent.ConcurrentHashMap

class AppInfo {
    var name: String? = null
    var options: Map<String, Any?>? = null
    var dataCollectionEnabled: Boolean? = null
    var pluginConstants: Map<*, *>? = null
}

class AppRegistry {
    companion object {
        val instances: MutableMap<String, AppRequest> = ConcurrentHashMap()
        fun convertOptions(options: Map<String, Any?>): Map<String, Any?> = HashMap(options)
    }
}
