package core

import androidx.lifecycle.StateHolder
import camera.ChannelState

enum class Priority { OPTIONAL, REQUIRED, HIGH_PRIORITY_REQUIRED }

class CaptureRequestBuilder private constructor() {
    internal val options = LinkedHashMap<Any, Pair<Priority, Any?>>()

    fun put(key: Any, value: Any?) = putWithPriority(key, Priority.OPTIONAL, value)

    fun putWithPriority(key: Any, priority: Priority, value: Any?) {
        options[key] = priority to value
    }

    companion object {
        fun create() = CaptureRequestBuilder()
    }
}

class CaptureConfig private constructor(val options: Map<Any, Pair<Priority, Any?>>) {
    operator fun get(key: Any) = options[key]?.second

    // Merging keeps, for each key, the value of the higher priority (the later one on a tie).
    operator fun plus(other: CaptureConfig) =
        CaptureConfig(options + other.options.filter { (k, v) -> options[k].let { it == null || v.first >= it.first } })

    companion object {
        val EMPTY = CaptureConfig(emptyMap())
        fun from(builder: CaptureRequestBuilder) = CaptureConfig(builder.options.toMap())
    }
}

class ListenerRegistry(val listener: ResultListener)

interface ResultListener {
    fun onResult(state: ChannelState)
    fun onResults(results: List<*>?)
}

interface PluginInstance {
    fun id(): String?
    fun state(): StateHolder?
}
