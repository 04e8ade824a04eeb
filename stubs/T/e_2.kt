// Stand-in for the dual-surface processor: runs tasks on its executor and keeps the outputs it is given.
package T

import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

class e_2(private val x: Executor) {
  val g = AtomicBoolean()
  val o = HashSet<S.l_2>()
  fun b(task: Runnable, fallback: Runnable) {
    try {
      x.execute { if (g.get()) fallback.run() else task.run() }
    } catch (e: RejectedExecutionException) {
      fallback.run()
    }
  }
}
