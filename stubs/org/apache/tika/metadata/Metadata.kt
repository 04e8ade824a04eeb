// Stand-in for Tika's multi-valued metadata store.
package org.apache.tika.metadata

class Metadata {
    private val values = LinkedHashMap<String, MutableList<String>>()

    fun add(name: String, value: String) {
        values.getOrPut(name) { ArrayList() } += value
    }

    fun get(name: String) = values[name]?.firstOrNull()
}
