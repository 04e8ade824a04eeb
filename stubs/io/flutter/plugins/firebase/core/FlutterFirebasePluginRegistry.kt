// Stand-in for the Firebase core plug-in registry that gathers each plug-in's constants.
package io.flutter.plugins.firebase.core

import java.util.concurrent.Future
import java.util.concurrent.FutureTask

object FlutterFirebasePluginRegistry {
    private val plugins = LinkedHashMap<String, (Any?) -> Map<String, Any?>>()

    @JvmStatic
    fun registerPlugin(channelName: String, plugin: (Any?) -> Map<String, Any?>) {
        plugins[channelName] = plugin
    }

    @JvmStatic
    fun getPluginConstantsForFirebaseApp(app: Any?): Future<Map<String, Any?>> =
        FutureTask<Map<String, Any?>> { plugins.mapValues { it.value(app) } }.also { it.run() }
}
