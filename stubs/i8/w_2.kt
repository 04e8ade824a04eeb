// Stand-in for the coroutine Job check; w_2.J is the Job a coroutine context may carry.
package i8

import java.util.concurrent.CancellationException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

object w_2 : CoroutineContext.Key<w_2.J> {
  class J : AbstractCoroutineContextElement(w_2) { var e: CancellationException? = null }
  fun d(context: CoroutineContext) { context[w_2]?.e?.let { throw it } }
}
