// Stand-in for the measurement service's delayed retry of trigger registration.
package h5

import android.os.Handler
import android.os.Looper

class D0_2(private val s: P0_2, measurement: Any?, tag: Int) : Runnable {
  private val h = Handler(Looper.getMainLooper())

  fun b(delayMs: Long) {
    h.removeCallbacks(this)
    h.postDelayed(this, delayMs)
  }

  override fun run() = s.k0()
}
