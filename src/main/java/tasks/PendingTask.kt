package tasks

import android.app.Activity

// A finished task: its result, or the exception it failed with.
class PendingTask(private val value: Any?, private val error: Exception? = null) {
    fun isSuccessful() = error == null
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
