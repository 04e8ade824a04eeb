// Stand-in for the engine's platform-view controllers and their channel handler.
package io.flutter.plugin.platform

import android.util.SparseArray
import android.view.View
import io.flutter.embedding.engine.FlutterJNI

class AccessibilityDelegateHolder {
  @JvmField var a: io.flutter.view.l_2? = null
}

abstract class ControllerHandler : h7.o_2 {
  @JvmField var b: Any? = null
}

interface l_2 {
  fun e(i: Int): View?
  fun i(i: Int): Boolean
  fun b(delegate: io.flutter.view.l_2)
  fun n()
}

class r_2 {
  @JvmField var e: FlutterJNI? = null
  lateinit var p: h7.o_2
  @JvmField val h = AccessibilityDelegateHolder()
  @JvmField val v = SparseArray<View>()
  fun e(i: Int): View? = v[i]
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
