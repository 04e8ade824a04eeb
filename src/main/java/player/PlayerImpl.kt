/*
 * Player state access tied to the thread that built the player. PlaybackInfo holds the state, the
 * play-when-ready flag, the suppression reason and an error, and Tracks tells whether any track of
 * a type is selected.
 */
package player

import analytics.PlaybackFailure
import media.TrackGroupInfo

class PlayerImpl(@JvmField var playbackInfo: PlaybackInfo) {
    /**
     * Captured at construction, so verifyApplicationThread accepts only the thread that created
     * the player and throws IllegalStateException on any other.
     */
    private val applicationThread = Thread.currentThread()

    fun verifyApplicationThread() = check(Thread.currentThread() === applicationThread) { "Player accessed on the wrong thread" }

    fun getPlaybackState() = playbackInfo.playbackState

    fun getPlayWhenReady() = playbackInfo.playWhenReady
}

class PlaybackInfo(
    @JvmField val trackSelectorResult: TrackSelectorResult,
    @JvmField val playbackState: Int,
    @JvmField val playWhenReady: Boolean,
    @JvmField val suppressionReason: Int = 0,
    @JvmField val playbackError: Any? = null
)

class TrackSelectorResult(@JvmField val tracks: Tracks)

class Tracks(@JvmField val groups: List<TrackGroupInfo>) {
    /**
     * True only if some group of that type has at least one selected flag; a group of that type
     * with nothing selected does not count.
     */
    fun containsType(trackType: Int) = groups.any { it.trackType == trackType && it.selected.any { s -> s } }
}

class RendererFailure(errorCode: Int, @JvmField val type: Int, @JvmField val formatSupport: Int, cause: Throwable?) :
    PlaybackFailure(errorCode, null, cause)
