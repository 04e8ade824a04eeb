/*
 * Keeps the first value or exception set and ignores all later ones; a null result still counts as
 * complete.
 */
package results

class ResultChannel {
    private var done: Pair<Any?, Exception?>? = null
    val result get() = done?.first
    val exception get() = done?.second
    val isComplete get() = done != null

    fun setResult(value: Any?) {
        if (done == null) done = value to null
    }

    fun setException(error: Exception) {
        if (done == null) done = null to error
    }
}
