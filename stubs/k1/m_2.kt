// Stand-in for the RTSP client, its media period and the session description they share.
package k1

class n_2

class EncodingInfo(@JvmField val b: String?)

class c_2(@JvmField val j: EncodingInfo)

class E_2(@JvmField val a: Map<String, String>, @JvmField val b: u5.N_2)

class v_2(@JvmField val a: n_2, @JvmField val b: c_2, @JvmField val c: Any?)

class Holder(@JvmField var b: Any?)

// The RTP network load cannot run here: the loader keeps the load it was asked to start.
class Loader {
  @JvmField var a: Any? = null
  @JvmField var c: Any? = null
  fun f(loadable: Any?, callback: Any?, retryCount: Int) {
    a = loadable
    c = callback
  }
}

class q_2(player: r_2, loadInfo: v_2, @JvmField val i: Int, h: Any?) {
  @JvmField val a = Holder(loadInfo)
  @JvmField val b = Loader()
}

class r_2(@JvmField val g: Holder, @JvmField val c: Any? = null, @JvmField val h: Any? = null) {
  @JvmField val e = ArrayList<q_2>()
}

class SessionListener(@JvmField val b: Any?) {
  @JvmField var e: Exception? = null
  fun T(message: String, cause: Throwable?) {
    e = java.io.IOException(message, cause)
  }
}

class u_2 {
  @JvmField var l = 0L
  @JvmField var m = false
  @JvmField var n = false
  @JvmField var o = true
  // the published timeline: duration (µs), seekable, live, placeholder
  @JvmField var p: List<Any> = emptyList()
  fun t() {
    p = listOf(l, m, n, o)
  }
}

class m_2(@JvmField val a: SessionListener, @JvmField val h: Any?) {
  @JvmField var o = -1
  @JvmField var p = false
  @JvmField var r = false
  @JvmField var s = -9223372036854775807L
  // last seek sent to the server (ms)
  @JvmField var q = -9223372036854775807L
  fun i(position: Long) {
    q = position
  }
}
