/*
 * A frame count with a time, a state wrapping a MediaState, and a handle whose state can be
 * replaced.
 */
package player

import media.MediaState

class FrameCounters(val count: Int, val time: Long)

class PlayerState(val mediaState: MediaState)

class PlayerHandle(var state: PlayerState)
