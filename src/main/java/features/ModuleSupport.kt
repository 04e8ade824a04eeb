package features

object ModuleSupport {
    // The bundled scanner module is usable when its entry class loads; checked on every call.
    @JvmField var entryClass = "com.google.mlkit.vision.barcode.bundled.internal.ThickBarcodeScannerCreator"

    @JvmStatic fun isAvailable() = runCatching { Class.forName(entryClass) }.isSuccess
}
