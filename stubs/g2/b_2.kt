// Stand-in for the player's media-source factory types.
package g2

import android.net.Uri
import android.os.Looper

class a_2

class c_2

interface d_2

class Y_2

class W_2(@JvmField val a: Y_2, @JvmField val b: Any?) : d_2

fun interface b_2 {
  fun k(mediaItem: t_2, playbackLooper: Looper?, mediaSourceEventDispatcher: c_2?, playerId: a_2?): d_2?
}

class t_2(@JvmField val a: Any?, @JvmField val d: Any?) {
  companion object {
    // Items whose URI has the "ssai" scheme are served through Y_2.
    @JvmStatic fun c(a: Any?) = (a as? Uri)?.scheme == "ssai"
  }
}
