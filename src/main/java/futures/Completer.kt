package futures

import java.util.concurrent.CompletableFuture

class Completer : CompletableFuture<Any?>(), FutureCompleter {
    /**
     * Both setters return false when the future was already completed.
     */
    override fun set(value: Any?) = complete(value)

    override fun setException(error: Throwable) = completeExceptionally(error)
}

class RequestItem
