// Stand-in for a tagged task: 20 hands counters to the adapter's listener, 5 gives an output to a processor.
package O6

import java.util.function.Consumer

class p_2(val a: Any?, val b: Any?, val c: Int) : Runnable {
  @Suppress("UNCHECKED_CAST")
  override fun run() {
    when (c) {
      20 -> ((a as app.coordination.MultiRoleAdapter).second as Consumer<Any?>?)?.accept(b)
      5 -> (a as T.e_2).o.add(b as S.l_2)
    }
  }
}
