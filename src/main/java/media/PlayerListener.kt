/*
 * Marker types for player data, plus a listener whose callbacks all default to doing nothing, so
 * an implementer overrides only the ones it needs.
 */
package media

import text.CueList

class AudioSettings

class AvailableCommands

class MediaState

class PlaybackSpeed

/**
 * Width and height are 0 when not given.
 */
class StreamFormat(val sampleMimeType: String?, val width: Int = 0, val height: Int = 0)

interface PlayerListener {
    fun onMediaStateChanged(state: MediaState) {}
    fun onAudioSettingsChanged(settings: AudioSettings) {}
    fun onCues(cues: CueList) {}
    fun onPlaybackSpeedChanged(speed: PlaybackSpeed) {}
    fun onItemsChanged(items: List<*>) {}
}
