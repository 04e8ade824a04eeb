// Stand-in for the camera2 quirk marking devices with extra supported output sizes.
package androidx.camera.camera2.internal.compat.quirk

class ExtraSupportedOutputSizeQuirk
