/*
 * Mutable playback counters: count, time, commands and load data type, which start at zero or
 * null.
 */
package stats

import media.AvailableCommands

class EventTimestamp

class PlaybackStats {
    var totalCount = 0
    var totalTime = 0L
    var commands: AvailableCommands? = null
    var loadDataType = 0
}
