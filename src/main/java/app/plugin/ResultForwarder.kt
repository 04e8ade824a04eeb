package app.plugin

import tasks.PendingTask

interface PluginResult {
    fun success(value: Any?)
    fun error(code: String, message: String?, details: Any?)
}

object ResultForwarder {
    fun forwardResult(task: PendingTask, result: PluginResult) = forward(task, result, true)

    fun forwardCompletion(task: PendingTask, result: PluginResult) = forward(task, result, false)

    private fun forward(task: PendingTask, result: PluginResult, withValue: Boolean) {
        if (task.isSuccessful()) result.success(if (withValue) task.getResult() else null)
        else result.error("unknown", task.getException()?.message, null)
    }
}
