/*
 * Nested holders telling whether GPS and network location are usable; the states may be null.
 */
package settings

class LocationStates(val gpsUsable: Boolean, val networkUsable: Boolean)

class SettingsResult(val states: LocationStates?)

class SettingsResponse(val result: SettingsResult)
