/*
 * Callback that receives either a Location fix or a GeoErrorCode.
 */
package position

import android.location.Location
import geo.GeoErrorCode

interface PositionCallback {
    fun onPosition(location: Location)
    fun onError(errorCode: GeoErrorCode)
}
