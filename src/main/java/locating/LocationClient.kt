/*
 * Requests GPS location updates from LocationManager and delivers them to the stored listener.
 */
package locating

import android.location.LocationListener
import android.location.LocationManager
import android.location.LocationRequest

class LocationClient(
    private val manager: LocationManager,
    val request: LocationRequest,
    private val listener: LocationListener
) {
    /**
     * Runnable::run as executor runs each callback directly on the thread that delivers it, and
     * the request argument is used instead of the stored one.
     */
    fun requestUpdates(request: LocationRequest) =
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request, Runnable::run, listener)
}
