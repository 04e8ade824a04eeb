// Stand-in for the minified helper that blocks on a future and returns its value.
package android.support.v4.media.session

import java.util.concurrent.Future

object b_2 {
    @JvmStatic
    fun a(pending: Future<*>): Any? = pending.get()
}
