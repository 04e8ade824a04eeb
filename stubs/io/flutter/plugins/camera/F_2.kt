// Stand-in for the camera plug-in's Dart-side error messenger.
package io.flutter.plugins.camera

class r_2(val code: String?, val message: String?, val details: Any?)

class F_2(private val sink: (r_2) -> Unit) {
    fun c(message: r_2) = sink(message)
}
