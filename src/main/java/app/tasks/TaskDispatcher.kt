/*
 * Routes many unrelated callback interfaces through one object: each instance holds one payload
 * and an integer kind, and each interface method casts the payload, and usually its argument, to
 * the type that method expects. Methods with several bodies, such as invoke, onComplete,
 * setUpMessageChannel and onSuccess, switch on kind, so the instance must be built with the kind
 * that matches the interface it will be called through, or a cast throws ClassCastException. The
 * largest branch finishes a video compression job: it chooses between the compressed and the
 * original file, reads the delivered file's resolution and passes a CompressionResult to the job's
 * callback.
 */
package app.tasks

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.location.Location
import android.media.MediaMetadataRetriever
import android.util.Log

import bridge.CallContext
import bridge.KeyResponseCallback

import channel.InboundMessageHandler
import channel.ReplyHandler

import codec.CodecDetails
import codec.CodecLookup
import codec.CodecRanker

import common.ItemList

import compress.CallbackRunnable
import compression.CompressionJob
import compress.CompressionResult
import compress.VideoQuality

import mediautil.ListenerEvent

import extractor.SeiPayloadReader

import geo.GeoErrorCode

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable
import io.appmetrica.analytics.flutter.pigeon.Pigeon
import io.appmetrica.analytics.impl.C2_2
import io.appmetrica.analytics.impl.l2_2

import java.io.File
import java.io.IOException
import java.util.concurrent.ScheduledFuture

import lambda.ItemTransform

import loading.LoadData
import loading.LoadInfo

import locating.LocationClient

import mapping.Mapper

import media.AudioSettings
import media.AvailableCommands
import media.MediaState
import media.PlaybackSpeed
import media.PlayerListener
import media.StreamFormat

import messaging.ReplyChannel

import messaging.MethodResult

import org.json.JSONException
import org.json.JSONObject

import output.SampleOutput
import output.SeiParser

import pipeline.CompressionTask
import pipeline.Descriptor
import pipeline.EventSink
import pipeline.Packet
import pipeline.TrackGroup
import pipeline.TrackSet

import player.FrameCounters
import player.PlayerHandle

import position.PositionCallback

import settings.SettingsResponse

import stats.EventTimestamp
import stats.PlaybackStats

import support.ValueHolder

import tasks.CompletionListener
import tasks.FailureListener
import tasks.PendingTask
import tasks.SuccessListener

import text.CueList

import util.ParsableBytes
import util.TimedPayloadConsumer
import util.ValueConsumer

import values.Outcome

class TaskDispatcher :
    CompletionListener,
    Mapper,
    TimedPayloadConsumer,
    ListenerEvent,
    SuccessListener,
    FailureListener,
    ValueConsumer,
    CodecRanker,
    ReplyHandler,
    InboundMessageHandler,
    FunctionWithThrowable<Any?, Any?> {

    // Selects which callback body runs for the shared interface methods.
    @JvmField
    val kind: Int

    /**
     * The single captured value; its type depends on kind, and it is never reassigned after
     * construction.
     */
    @JvmField
    val payload: Any?

    constructor(eventTime: EventTimestamp?, value: Any?, kind: Int) {
        // The EventTimestamp argument is accepted but not stored; only value and kind are kept.
        this.kind = kind; payload = value
    }

    constructor(
        eventTime: EventTimestamp?,
        loadInfo: LoadInfo?,
        loadData: LoadData?,
        error: IOException?,
        wasCanceled: Boolean
    ) {
        // Fixed to kind 14, which makes invoke copy the load data's dataType into PlaybackStats;
        // only loadData is kept and the other arguments are dropped.
        kind = 14; payload = loadData
    }

    constructor(value: Any?, kind: Int) {
        this.kind = kind; payload = value
    }

    constructor(holder: ValueHolder?, descriptor: Descriptor?) {
        // Fixed to kind 21, for which invoke reads a TrackSet out of the holder's value; the
        // descriptor is not kept.
        kind = 21; payload = holder
    }

    /**
     * Casts payload and input and delegates to C2_2.c, without checking kind.
     */
    override fun apply_2(input: Any?): Any? = C2_2.c(payload as l2_2, input as UsageStatsManager)

    /**
     * Treats payload as an ItemTransform and casts what it returns to Outcome, so the transform
     * must return an Outcome.
     */
    override fun apply(input: Any?): Outcome = (payload as ItemTransform).invoke(input) as Outcome

    /**
     * Scores a codec against the stored StreamFormat: 1 when its MIME type equals the sample MIME
     * type or the alternative from CodecLookup and it also reports support for the format,
     * otherwise 0. For example, a codec of the format's own type that rejects the format still
     * scores 0.
     */
    override fun matchesKey(candidate: Any?): Int {
        val codecDetails = candidate as CodecDetails
        val format = payload as StreamFormat
        val sampleMimeType = format.sampleMimeType
        val codecMimeType = codecDetails.mimeType
        if ((codecMimeType == sampleMimeType || codecMimeType == CodecLookup.alternativeMimeType(format)) &&
            codecDetails.supportsFormat(format, false)
        ) {
            return 1
        }
        return 0
    }

    override fun accept(value: Any?) {
        (payload as EventSink).readFrom(value as Packet)
    }

    /**
     * Passes the timestamped bytes to SeiParser together with the reader's outputs, which are cast
     * to Array<SampleOutput>.
     */
    override fun dispatchFrames(timeUs: Long, buffer: ParsableBytes?) {
        @Suppress("UNCHECKED_CAST")
        SeiParser.consume(timeUs, buffer, (payload as SeiPayloadReader).outputs as Array<SampleOutput>)
    }

    /**
     * Defaults to not handled: a null reply is reported as false, and a JSON reply without a
     * readable boolean "handled" is logged and also reported as false. The payload is itself a
     * TaskDispatcher whose payload is the KeyResponseCallback, so this instance wraps another one.
     */
    override fun onReply(reply: Any?) {
        var handled = false
        if (reply != null) {
            try {
                handled = (reply as JSONObject).getBoolean("handled")
            } catch (exception: JSONException) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: $exception")
            }
        }
        ((payload as TaskDispatcher).payload as KeyResponseCallback).onKeyHandled(handled)
    }

    /**
     * Kinds 26 and 27 pick the config converter and the library adapter; any other kind falls to
     * the deep link holder, so the payload must be of the matching type.
     */
    override fun setUpMessageChannel(message: Any?, reply: ReplyChannel?) {
        when (kind) {
            26 -> Pigeon.AppMetricaConfigConverterPigeon.a(payload as Pigeon.AppMetricaConfigConverterPigeon, message, reply)
            27 -> Pigeon.AppMetricaLibraryAdapterPigeon.a(payload as Pigeon.AppMetricaLibraryAdapterPigeon, message, reply)
            else -> Pigeon.InitialDeepLinkHolderPigeon.a(payload as Pigeon.InitialDeepLinkHolderPigeon, message, reply)
        }
    }

    /**
     * Applies the stored value to target: kinds 4 to 9 forward to a PlayerListener, 12 to 14
     * update PlaybackStats, 21 only reads a track format, and every other kind finishes a
     * compression job.
     */
    override fun invoke(target: Any?) {
        when (kind) {
            4 -> {
                val listener = target as PlayerListener
                listener.onMediaStateChanged(payload as MediaState)
            }

            5 -> {
                val listener = target as PlayerListener
                listener.onAudioSettingsChanged(payload as AudioSettings)
            }

            6 -> {
                val listener = target as PlayerListener
                listener.onCues(payload as CueList)
            }

            7 -> {
                val listener = target as PlayerListener
                // Unlike kind 4, the payload here is a PlayerHandle whose state is read at call
                // time, so listeners get its current media state.
                listener.onMediaStateChanged((payload as PlayerHandle).state.mediaState)
            }

            8 -> {
                val listener = target as PlayerListener
                listener.onPlaybackSpeedChanged(payload as PlaybackSpeed)
            }

            9 -> {
                val listener = target as PlayerListener
                listener.onItemsChanged(payload as List<*>)
            }

            12 -> {
                val stats = target as PlaybackStats
                val previousCount = stats.totalCount
                val counters = payload as FrameCounters
                // Adds to running totals; for example, a totalCount of 10 and counters.count of 3
                // give 13, and totalTime grows the same way.
                stats.totalCount = previousCount + counters.count
                stats.totalTime += counters.time
            }

            13 -> {
                val stats = target as PlaybackStats
                stats.commands = payload as AvailableCommands
            }

            14 -> {
                val stats = target as PlaybackStats
                stats.loadDataType = (payload as LoadData).dataType
            }

            21 -> {
                val trackSet = (payload as ValueHolder).value as TrackSet
                // Reads the first format of the first track; the value itself is not used.
                ((trackSet.tracks as ItemList).get(0) as TrackGroup).formats.get(0)
            }

            else -> {
                val job = target as CompressionJob
                val task = payload as CompressionTask
                // Progress is stopped and the compressor released before the cancellation check,
                // so both happen on every path.
                task.progress.stop()
                val compressor = job.compressor
                compressor.release()
                val cancelled = compressor.cancelled.get()
                val callback = job.callback
                var outputFile = job.outputFile

                // On cancellation the partial output is deleted, with any exception from deletion
                // ignored, and onError is called before returning, so no sizes are measured and
                // onSuccess is never reached.
                if (cancelled) {
                    try {
                        outputFile.delete()
                    } catch (ignored: Exception) { }
                    callback.onError("Compression was cancelled")
                    return
                }

                // Measured from job.startTime before the metadata read below, so that read is not
                // included.
                val elapsedMillis = System.currentTimeMillis() - job.startTime
                // Posted to the compressor's handler, so this runnable runs on that handler's
                // thread, not inline here.
                compressor.handler.post(CallbackRunnable(callback, 0))

                val compressedSize = outputFile.length()
                val source = job.source
                val originalSize = source.sizeBytes
                val originalPath = source.path

                // Keep the original file when compression saved less than 5%.
                if (compressedSize.toFloat() / originalSize >= 0.95f) {
                    val message = "Compressed file (" + compressedSize + "B) " +
                        "is too close to original (" + originalSize + "B). Using original."
                    println(message)
                    try {
                        outputFile.delete()
                    } catch (ignored: Exception) {
                    }
                    outputFile = File(originalPath)
                }

                val options = job.options
                val quality = options.quality
                // Measured after the choice above, so when the original was kept, ratio and
                // savedBytes compare the original with its own recorded size, for example 1.0 and
                // 0 if sizeBytes matches the file's length.
                val finalSize = outputFile.length()
                val sourceSize = source.sizeBytes
                val ratio = finalSize.toFloat() / sourceSize
                val savedBytes = sourceSize - finalSize
                // Taken from the source's recorded dimensions, not read from the file.
                val originalResolution = "${source.width}x${source.height}"

                var retriever: MediaMetadataRetriever? = null
                // Reads the width and height of the delivered file; a missing or non-numeric value
                // becomes 0, giving for example "0x720", while an exception during reading selects
                // the quality's nominal size instead.
                val resolution = try {
                    retriever = MediaMetadataRetriever()
                    retriever.setDataSource(outputFile.absolutePath)
                    val widthMeta =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    val width =
                        widthMeta?.toIntOrNull() ?: 0

                    val heightMeta =
                        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    val height =
                        heightMeta?.toIntOrNull() ?: 0
                    "${width}x${height}"
                } catch (unused: Exception) {
                    // Falls back to the nominal size of the chosen quality.
                    when (quality) {
                        VideoQuality.HIGH -> "1920x1080"
                        VideoQuality.MEDIUM -> "1280x720"
                        VideoQuality.LOW -> "854x480"
                        VideoQuality.VERY_LOW -> "640x360"
                        VideoQuality.ULTRA_LOW -> "426x240"
                    }
                } finally {
                    // Released in finally so the retriever is freed on both the read and fallback
                    // paths; it stays null if its constructor threw.
                    retriever?.release()
                }

                val model = CompressionResult(
                    source,
                    outputFile.absolutePath,
                    sourceSize,
                    finalSize,
                    ratio,
                    elapsedMillis,
                    quality,
                    originalResolution,
                    resolution,
                    savedBytes
                )

                // The original is deleted only when requested and when it is not the file being
                // delivered, so keeping the original never removes it; File equality compares path
                // names.
                if (options.deleteOriginal && outputFile != File(originalPath)) {
                    try {
                        File(originalPath).delete()
                    } catch (ignored: Exception) {
                    }
                }

                // Called directly on the current thread, unlike the earlier runnable, which goes
                // through the handler.
                callback.onSuccess(model)
            }
        }
    }

    /**
     * Kinds 0 to 2 ignore task; any other kind treats it as a location settings check and answers
     * once through the context's MethodResult.
     */
    override fun onComplete(task: PendingTask?) {
        when (kind) {
            0 -> IntentCompleter.finish(payload as Intent)
            1 -> (payload as PendingWork).completion.complete(null)
            2 -> (payload as ScheduledFuture<*>).cancel(false)
            else -> {
                // task must be non-null for these kinds; the !! throws otherwise.
                val succeeded = task!!.isSuccessful()
                val context = payload as CallContext
                if (!succeeded) {
                    val code = GeoErrorCode.locationServicesDisabled
                    (context.result as MethodResult).error(code.toString(), code.description(), null)
                } else {
                    // A successful task with a null response is reported with the same
                    // locationServicesDisabled error as a failed task.
                    val response = task.getResult() as SettingsResponse?
                    if (response != null) {
                        val states = response.result.states
                        // Null states count as unusable; the answer is true when either provider
                        // is usable, so GPS off and network on gives true.
                        val gpsUsable = states != null && states.gpsUsable
                        val networkUsable = states != null && states.networkUsable
                        (context.result as MethodResult).success(gpsUsable || networkUsable)
                    } else {
                        val code = GeoErrorCode.locationServicesDisabled
                        (context.result as MethodResult).error(code.toString(), code.description(), null)
                    }
                }
            }
        }
    }

    /**
     * The exception itself is not logged, and whatever kind was set, the callback receives
     * errorWhileAcquiringPosition.
     */
    override fun onFailure(e: Exception?) {
        Log.e("Geolocator", "Error trying to get last the last known GPS location")
        (payload as PositionCallback).onError(GeoErrorCode.errorWhileAcquiringPosition)
    }

    /**
     * Kind 18 ignores value and starts updates with the client's own request; every other kind
     * expects a Location and passes it to the PositionCallback.
     */
    override fun onSuccess(value: Any?) {
        when (kind) {
            18 -> {
                val client = payload as LocationClient
                client.requestUpdates(client.request)
            }

            else -> (payload as PositionCallback).onPosition(value as Location)
        }
    }
}
