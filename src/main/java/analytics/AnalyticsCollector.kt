package analytics

import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.util.SparseArray

class AnalyticsCollector {
    @JvmField val eventTimes = SparseArray<Any>()
}

/**
 * Both fields are untyped. Session and MetricsListener only act on a timeline that is a Map keyed
 * by media period id, and treat anything else as having no data.
 */
class EventTime(@JvmField val timeline: Any?, @JvmField val mediaPeriodId: Any?)

open class PlaybackFailure(@JvmField val errorCode: Int, message: String?, cause: Throwable?) : Exception(message, cause)

fun interface SessionListener {
    fun onSessionFinished(eventTime: EventTime, sessionId: String)
}

/**
 * Each call returns a new builder, so events built from separate calls never share state.
 */
object MetricsBuilders {
    fun newErrorEvent() = PlaybackErrorEvent.Builder()
    fun newNetworkEvent() = NetworkEvent.Builder()
    fun newStateEvent() = PlaybackStateEvent.Builder()
    fun setDrmType(builder: PlaybackMetrics.Builder, drmType: Int) {
        builder.setDrmType(drmType)
    }
}
