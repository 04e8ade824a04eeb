package geo

enum class GeoErrorCode(private val text: String) {
    locationServicesDisabled("Location services are disabled."),
    errorWhileAcquiringPosition("The device's position could not be acquired.");

    /**
     * The fixed English message each constant was declared with.
     */
    fun description() = text
}
