// Stand-in for the engine's platform-view controllers and their channel handler.
package io.flutter.plugin.platform

import android.util.SparseArray
import android.view.View
import io.flutter.embedding.engine.FlutterJNI

class AccessibilityDelegateHolder {
  @JvmField var a: io.flutter.view.l_2? = null
}

// Keeps each command it is handed as its name and arguments; j answers a new view id each call.
class ControllerHandler : h7.o_2 {
  @JvmField var b: Any? = null
  @JvmField val commands = ArrayList<List<Any?>>()
  private var ids = 0L
  private fun keep(vararg command: Any?) {
    commands += command.toList()
  }
  override fun a(locked: Boolean) = keep("a", locked)
  override fun c(viewId: Int, direction: Int) = keep("c", viewId, direction)
  override fun f(request: h7.n_2, result: I6.b_2) = keep("f", request.a)
  override fun g(direction: h7.l_2) = keep("g")
  override fun h(viewId: Int, d: Double, d2: Double) = keep("h", viewId, d, d2)
  override fun j(action: h7.l_2) = ++ids
  override fun m(viewId: Int) = keep("m", viewId)
  override fun p(event: h7.m_2) = keep("p", event.a)
  override fun q(viewId: Int) = keep("q", viewId)
}

interface l_2 {
  fun e(viewId: Int): View?
  fun i(viewId: Int): Boolean
  fun b(delegate: io.flutter.view.l_2)
  fun n()
}

class r_2 {
  @JvmField var e: FlutterJNI? = null
  var p: h7.o_2 = ControllerHandler()
  @JvmField val h = AccessibilityDelegateHolder()
  @JvmField val v = SparseArray<View>()
  fun e(viewId: Int): View? = v[viewId]
  fun n() {
    h.a = null
  }
}

class s_2(@JvmField val w: ControllerHandler) {
  init {
    w.b = this
  }
  @JvmField val v = SparseArray<View>()
  // ids whose views are shown through a virtual display
  @JvmField val d = HashSet<Int>()
  @JvmField val i = AccessibilityDelegateHolder()
  @JvmField var r = false
  fun e(id: Int): View? = v[id]
  fun i(id: Int) = id in d
  fun n() {
    i.a = null
  }
}
