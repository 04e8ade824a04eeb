// Stand-in for a settable future.
package X2

import java.util.concurrent.CompletableFuture

class k<T> : CompletableFuture<T>() {
  fun j(value: T) = complete(value)
  fun k(error: Throwable) = completeExceptionally(error)
}
