// Stand-in for the measurement library's service parts: flags, config, logger, app id and trigger records.
package h5

import android.util.Log

class F_2(private val v: Any?) {
  fun a(override: Any?): Any? = override ?: v

  companion object {
    @JvmField val T0 = F_2(true)
    @JvmField val w0 = F_2(8)
  }
}

class MeasurementConfig {
  @JvmField val o = HashMap<F_2, Any?>()
  fun V(appId: String?, flag: F_2) = flag.a(o[flag]) as Boolean
}

class LogChannel(private val l: Int) {
  fun b(v: Any?, m: String) = d(m, v)
  fun c(v: Any?, w: Any?, m: String) = d(m, v, w)
  fun d(m: String, vararg v: Any?) {
    Log.println(l, "FA", m + v.joinToString(", ", ": "))
  }
}

class W_2 {
  @JvmField val f = LogChannel(Log.ERROR)
  @JvmField val i = LogChannel(Log.WARN)
  @JvmField val m = LogChannel(Log.VERBOSE)

  companion object {
    @JvmStatic fun T(v: Any?): Any? = v?.toString()
  }
}

class AppIdHolder(private val id: String?) {
  fun R() = id
}

class v1_2(@JvmField val a: Any?, @JvmField val b: Long, @JvmField val c: Int)

class p0_2(
  @JvmField val d: MeasurementConfig,
  @JvmField val e: MeasurementStorage,
  @JvmField val f: W_2,
  private val id: AppIdHolder,
) {
  fun q() = id

  companion object {
    @JvmStatic fun j(component: Any?) {
      checkNotNull(component)
    }
    @JvmStatic fun l(component: Any?) = j(component)
  }
}
