// Stand-in for the engine's system-channel types: wire enums, platform-view commands and the channel handler.
package h7

private fun <T> dec(v: List<T>, e: String, w: (T) -> String) =
  v.firstOrNull { w(it) == e } ?: throw NoSuchFieldException("No such constant: $e")

enum class d_2(val w: String) {
  DARK("Brightness.dark"), LIGHT("Brightness.light");
  companion object { @JvmStatic fun a(e: String) = dec(entries, e) { it.w } }
}

enum class i_2(val w: String) {
  LEAN_BACK("SystemUiMode.leanBack"), IMMERSIVE("SystemUiMode.immersive"),
  IMMERSIVE_STICKY("SystemUiMode.immersiveSticky"), EDGE_TO_EDGE("SystemUiMode.edgeToEdge");
  companion object { @JvmStatic fun a(e: String) = dec(entries, e) { it.w } }
}

enum class j_2(val w: String) {
  TOP_OVERLAYS("SystemUiOverlay.top"), BOTTOM_OVERLAYS("SystemUiOverlay.bottom");
  companion object { @JvmStatic fun a(e: String) = dec(entries, e) { it.w } }
}

class l_2

class m_2(@JvmField val a: Int)

class n_2(@JvmField val a: Int)

interface o_2 {
  fun a(locked: Boolean)
  fun c(viewId: Int, direction: Int)
  fun f(request: n_2, result: I6.b_2)
  fun g(direction: l_2)
  fun h(viewId: Int, d: Double, d2: Double)
  fun j(action: l_2): Long
  fun m(viewId: Int)
  fun p(event: m_2)
  fun q(viewId: Int)
}

// The channel's per-method handling is not given, so every call is answered as not implemented (null).
class c_2(@JvmField val a: Any?, @JvmField val b: Int) {
  fun onMethodCall(call: Any?, reply: (Any?) -> Unit) = reply(null)
}
