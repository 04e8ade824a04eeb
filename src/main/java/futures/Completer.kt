package futures

import java.util.concurrent.CompletableFuture

class Completer : CompletableFuture<Any?>() {
    fun set(value: Any?) = complete(value)

    fun setException(error: Throwable) = completeExceptionally(error)
}

class RequestItem
