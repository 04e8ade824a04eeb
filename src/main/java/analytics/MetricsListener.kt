package analytics

import android.content.Context
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackSession
import android.media.metrics.TrackChangeEvent
import media.TrackFormat
import util.PendingUpdate

class MetricsListener(
    @JvmField val context: Context,
    @JvmField val playbackSession: PlaybackSession,
    @JvmField val sessionManager: SessionManager,
    @JvmField val startTimeMs: Long
) {
    @JvmField var pendingVideoFormat: PendingUpdate? = null
    @JvmField var pendingAudioFormat: PendingUpdate? = null
    @JvmField var pendingTextFormat: PendingUpdate? = null
    @JvmField var currentVideoFormat: TrackFormat? = null
    @JvmField var currentAudioFormat: TrackFormat? = null
    @JvmField var currentTextFormat: TrackFormat? = null
    @JvmField var metricsBuilder: PlaybackMetrics.Builder? = null
    @JvmField var flaggedEventCount = 0
    @JvmField var pendingError: PlaybackFailure? = null
    @JvmField var lastLoadDataType = 0
    @JvmField var metricsDirty = false
    @JvmField var networkType = 0
    @JvmField var isSeeking = false
    @JvmField var hasError = false
    @JvmField var playbackState = 0

    fun updateTimelineMetrics(timeline: Any?, mediaPeriodId: Any?) {
        // A timeline that is not a map, or has no Long entry for this period, leaves the duration
        // unset instead of failing.
        val durationMs = (timeline as? Map<*, *>)?.get(mediaPeriodId) as? Long ?: return
        // metricsBuilder must be assigned before a timeline with a known duration arrives, or this
        // line throws.
        metricsBuilder!!.setMediaDurationMillis(durationMs)
    }

    fun reportTrackChange(trackType: Int, elapsedRealtime: Long, format: TrackFormat?, reason: Int) {
        // The time is measured from startTimeMs. For example, elapsedRealtime 12500 with
        // startTimeMs 10000 reports 2500 ms.
        val builder = TrackChangeEvent.Builder(trackType).setTrackChangeReason(reason)
            .setTimeSinceCreatedMillis(elapsedRealtime - startTimeMs)
        // A null format reports the track as off and sets no height.
        if (format == null) builder.setTrackState(TrackChangeEvent.TRACK_STATE_OFF)
        else builder.setTrackState(TrackChangeEvent.TRACK_STATE_ON).setHeight(format.frameHeight)
        playbackSession.reportTrackChangeEvent(builder.build())
    }

    /**
     * An update from any session other than the current one is held back. A null update is never
     * reportable.
     */
    fun canReport(update: PendingUpdate?) = update != null && update.sessionId == sessionManager.currentSessionId
}
