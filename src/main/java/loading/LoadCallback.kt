/*
 * Callback that receives either the loaded result, possibly null, or the Throwable that ended
 * loading.
 */
package loading

interface LoadCallback {
    fun onFailed(error: Throwable)
    fun onLoaded(result: Any?)
}
