// Stand-in for a map helper that stores a base/extent pair.
package C6

object a_2 {
  fun u(base: Int, map: MutableMap<String, Any?>, baseKey: String, extent: Int, extentKey: String) {
    map[baseKey] = base
    map[extentKey] = extent
  }
}
