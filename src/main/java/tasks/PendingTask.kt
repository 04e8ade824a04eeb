package tasks

import android.app.Activity

// A finished task: its result, or its failure (a cancelled task fails with no exception).
class PendingTask(private val value: Any?, private val error: Exception? = null, private val successful: Boolean = error == null) {
    /**
     * successful defaults to error == null; passing false with no error marks a cancellation.
     */
    fun isSuccessful() = successful
    fun getResult() = value
    fun getException() = error
}

fun interface SuccessListener {
    fun onSuccess(value: Any?)
}

fun interface FailureListener {
    fun onFailure(e: Exception?)
}

fun interface TaskContinuation {
    fun then(task: PendingTask): Any?
}

class ResultChannel(@JvmField val owner: Activity)
