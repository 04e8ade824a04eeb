// Stand-in for the camera core quirks marking affected devices.
package androidx.camera.core.internal.compat.quirk

class ImageCaptureFailedForSpecificCombinationQuirk
class PreviewGreenTintQuirk
