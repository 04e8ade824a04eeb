// Stand-in for the player's utility helpers: checks, logging, handlers and time units.
package T0

import android.os.Handler
import android.os.Looper
import android.util.Log

object i_2 {
  fun l(condition: Boolean) = check(condition)
  fun y(tag: String, message: String) {
    Log.w(tag, message)
  }
}

object z_2 {
  private const val U = -9223372036854775807L
  fun n(callback: Handler.Callback?) = Handler(Looper.myLooper() ?: Looper.getMainLooper(), callback)
  fun N(v: Long) = if (v == U) v else v * 1000
  fun Z(v: Long) = if (v == U) v else v / 1000
}
