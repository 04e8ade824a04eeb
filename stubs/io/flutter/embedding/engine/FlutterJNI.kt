// Stand-in for the Flutter engine's JNI binding.
package io.flutter.embedding.engine

class FlutterJNI(@JvmField var surfaceControlEnabled: Boolean = false) {
    fun IsSurfaceControlEnabled() = surfaceControlEnabled
}
