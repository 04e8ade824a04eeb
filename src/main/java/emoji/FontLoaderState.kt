package emoji

import android.content.Context
import android.net.Uri
import loading.LoadCallback
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

class FontProviderConfig(val source: Context?)

class LoaderCallback(private val callback: LoadCallback?, private val executor: ThreadPoolExecutor?) {
    fun onLoaded(result: Any?) {
        callback?.onLoaded(result)
        executor?.shutdown()
    }

    fun onFailed(error: Throwable) {
        callback?.onFailed(error)
        executor?.shutdown()
    }
}

// Reads the font data from the provider's content URI, on executor when one is set.
class FontLoaderState(private val context: Context, private val uri: Uri) {
    val lock = Any()
    var executor: Executor? = null

    fun load(callback: LoaderCallback) {
        val run = synchronized(lock) { executor } ?: Executor { it.run() }
        run.execute {
            val bytes = try {
                context.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            } catch (t: Throwable) {
                return@execute callback.onFailed(t)
            }
            callback.onLoaded(bytes)
        }
    }
}
