/*
 * Routes many unrelated callback interfaces through one object. Each instance carries two captured
 * values and an integer kind, and most methods switch on kind to cast those values and run one
 * body; the single-purpose methods ignore kind. The bodies forward task and channel outcomes to
 * results, retry failed video compressions at lower quality, build traced or versioned components
 * for a container, start renderer and camera initialisation for a future completer, and turn
 * player event batches into playback-metrics reports. State lives only in the captured objects, so
 * each kind must be paired with the target and payload types its branch casts to, or the cast
 * throws ClassCastException. The metrics path expects invoke with kind 24 to stage track formats
 * before onIterationFinished reads and reports them.
 */
package app.plugin

import analytics.AnalyticsCollector
import analytics.EventTime
import analytics.MetricsBuilders
import analytics.MetricsListener
import analytics.Session

import audio.AudioInitException
import audio.AudioWriteException

import authreply.AuthResultCallback

import bridge.ResultSink

import camera.CameraInitializer
import camera.InitTask
import camera.OutputSource
import camera.RenderSettings
import camera.StreamInfo
import camera.SurfaceRequestHandle

import channel.ReplyHandler

import codec.DecoderFailureException
import codec.DecoderInitException

import components.Component
import components.ComponentFactory

import compression.CallbackTask
import compression.CompressionJob
import compression.CompressionOptions
import compression.VideoCompressor

import datasource.FileDataException
import datasource.HttpConnectionException
import datasource.HttpResponseException
import datasource.InvalidContentException
import datasource.NetworkDataException

import di.Container

import drm.DrmSessionException
import drm.KeysExpiredException
import drm.UnsupportedSchemeException

import effects.EffectProcessor

import errors.ChannelError

import futures.FutureCompleter
import futures.FutureResolver

import gl.GlAssertions
import gl.InputFormat

import glinit.RendererInitJob

import loading.MediaLoadData

import media.ContentParseException
import media.DrmConstants
import media.DrmInitData
import media.ErrorInfo
import media.EventFlags
import media.TrackFormat

import mediautil.IterationListener
import mediautil.ListenerEvent
import mediautil.NetworkMonitor
import mediautil.Platform

import app.tasks.IntentHandler
import notifications.PendingRegistry

import observers.Output
import observers.OutputListener

import player.PlayerImpl
import player.RendererFailure

import preview.PreviewOutput

import render.SurfaceProcessor

import replies.ReplyFuture

import messaging.MethodResult

import support.PlatformValue
import support.ProgressFlag

import tasks.CompletionListener
import tasks.PendingTask
import tasks.TaskContinuation

import transform.CompressionException
import transform.ExportSession

import util.PendingUpdate

import versions.LibraryVersion

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.media.DeniedByServerException
import android.media.MediaCodec
import android.media.MediaDrm
import android.media.MediaDrmResetException
import android.media.NotProvisionedException
import android.media.metrics.PlaybackMetrics
import android.os.SystemClock
import android.os.Trace
import android.system.ErrnoException
import android.system.OsConstants
import android.util.SparseArray

import com.google.firebase.FirebaseCommonRegistrar

import io.appmetrica.analytics.impl.Xo

import java.io.FileNotFoundException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference

/**
 * Shared callback holder: [kind] selects which body runs, [target] and [payload]
 * are the captured values that body works on.
 */
class DelayedTask(
    val target: Any,
    val payload: Any,
    val kind: Int
) : CompletionListener, FutureResolver, OutputListener, ReplyHandler, TaskContinuation, ListenerEvent,
    IterationListener, ComponentFactory {

    /**
     * Fixes kind 18, so attach takes the SurfaceProcessor branch and submits the renderer init job
     * through submitTask.
     */
    constructor(processor: SurfaceProcessor, settings: RenderSettings) : this(processor, settings, 18)

    /**
     * Fixes kind 20, which falls to attach's last branch and enqueues the init job on the
     * EffectProcessor.
     */
    constructor(processor: EffectProcessor, settings: RenderSettings) : this(processor, settings, 20)

    /**
     * Dispatches a finished task by kind. Kinds 0–9 go to ResultForwarder with payload as the
     * plugin result, and 12 answers a MethodResult. Every other kind hands payload, as an intent,
     * to target's handleIntent.
     */
    override fun onComplete(task: PendingTask) {
        when (kind) {
            0, 1, 3, 4, 6, 7, 8, 9 -> {
                ResultForwarder.forwardResult(task, payload as PluginResult)
            }
            // Kinds 2 and 5 use forwardCompletion instead of forwardResult; both receive the same
            // task and result.
            2, 5 -> {
                ResultForwarder.forwardCompletion(task, payload as PluginResult)
            }
            12 -> {
                val result = payload as MethodResult
                // On success the task's result is passed straight to the MethodResult without
                // conversion.
                if (task.isSuccessful()) {
                    result.success(task.getResult())
                } else {
                    val exception = task.getException()
                    // The error message argument is the raw exception message and may be null. The
                    // details map always holds a non-null message and falls back to a fixed text
                    // when the task has no exception.
                    val message = exception?.message
                    val map = HashMap<String, Any?>()
                    map.put("code", "unknown")
                    if (exception != null) {
                        map.put("message", exception.message)
                    } else {
                        map.put("message", "An unknown error has occurred.")
                    }
                    // The error code is always the fixed channel name, whatever the failure, and
                    // the map's code entry is always "unknown".
                    result.error("firebase_messaging", message, map)
                }
            }
            else -> {
                (target as IntentHandler).handleIntent(payload as Intent)
            }
        }
    }

    /**
     * Runs one listener callback by kind. Kind 27 calls a function listener with payload, 24
     * stages a track format on a MetricsListener, and any other kind treats the listener as a
     * failed CompressionJob.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            27 -> (listener as (requests.StatusInfo) -> Unit)(payload as requests.StatusInfo)
            24 -> {
                val metrics = listener as MetricsListener
                val eventTime = target as EventTime
                val mediaPeriodId = eventTime.mediaPeriodId
                // Load data without a media period id is dropped, so no format is staged for it.
                if (mediaPeriodId != null) {
                    val loadData = payload as MediaLoadData
                    val format = loadData.trackFormat as TrackFormat
                    // The session id is resolved now, against the event's own timeline. It is
                    // stored with the format and selection reason for the later report in
                    // onIterationFinished.
                    val sessionId = metrics.sessionManager.getSessionId(eventTime.timeline, mediaPeriodId)
                    val update = PendingUpdate(format, loadData.selectionReason, sessionId)
                    val trackType = loadData.trackType
                    // Types 0 and 2 both go to the video slot.
                    if (trackType != 0) {
                        // Type 1 fills the audio slot and type 3 the text slot; any other type
                        // stages nothing. A newer update replaces an unreported one in the same
                        // slot.
                        if (trackType == 1) {
                            metrics.pendingAudioFormat = update
                            return
                        }
                        if (trackType != 2) {
                            if (trackType != 3) {
                                return
                            }
                            metrics.pendingTextFormat = update
                            return
                        }
                    }
                    metrics.pendingVideoFormat = update
                }
            }
            else -> {
                val job = listener as CompressionJob
                val session = target as ExportSession
                // The !! throws NullPointerException when the session has no callback thread,
                // before any cleanup runs.
                session.callbackThread!!
                // Cleanup runs on every failure path, whether or not a retry follows: the timer is
                // cancelled, the compressor released and the partial output deleted.
                session.timer.cancel()
                val error = payload as CompressionException
                val compressor = job.compressor
                compressor.release()
                // A failed delete is swallowed so the error still reaches the callback.
                try {
                    job.outputFile.delete()
                } catch (e: Exception) {
                    // the partial output may already be gone
                }
                val callback = job.callback
                var attempt = job.attempt
                // Retries only for codec capacity errors while attempt is below 3 and a lower
                // quality exists. Starting from attempt 0, retries run as attempts 1, 2 and 3; a
                // capacity error at attempt 3 falls through to the error message.
                if (attempt < 3 && VideoCompressor.isCodecCapacityError(error)) {
                    val options = job.options
                    val lowerQuality = VideoCompressor.nextLowerQuality(options.quality)
                    if (lowerQuality != null) {
                        println("Codec capacity issue detected. Retrying with lower quality (${lowerQuality.describe()})")
                        // Posts a CallbackTask with argument 1 to the main handler before
                        // restarting. The return below means onError is not called for this
                        // failure.
                        compressor.mainHandler.post(CallbackTask(callback, 1))
                        // The copy keeps the remaining options and substitutes the lower quality;
                        // null and 14 are passed as given.
                        val retryOptions = CompressionOptions.copy(options, lowerQuality, null, 14)
                        attempt++
                        compressor.compress(job.inputPath, retryOptions, callback, attempt)
                        return
                    }
                }
                val errorCode = error.errorCode
                // Known codes are checked first, so a capacity error that carries code 1001, 2005
                // or 4001 gets that code's message. Device info is appended only for encoder init
                // and capacity failures.
                val message: String = when {
                    errorCode == 1001 -> "Video format not supported"
                    errorCode == 2005 -> "Video file not found"
                    errorCode == 4001 -> {
                        "Failed to initialize video encoder.\n\n${compressor.getDeviceInfo()}"
                    }
                    VideoCompressor.isCodecCapacityError(error) -> {
                        "Video compression failed - codec capacity exceeded.\n\n${compressor.getDeviceInfo()}"
                    }
                    else -> error.message ?: "Unknown compression error"
                }
                callback.onError(message)
            }
        }
    }

    /**
     * Kind 25 yields a LibraryVersion named by target. Any other kind delegates to the payload
     * component's factory inside a trace section named by target.
     */
    override fun create(container: Container): Any? {
        when (kind) {
            25 -> {
                val context = container.get(Context::class.java) as Context
                // PlatformValue kind 0 reports the target SDK, 1 the minimum SDK, 2 a device form
                // factor and any other value the installer package. Each case yields an empty
                // string when its data is missing.
                val version: String = when ((payload as PlatformValue).kind) {
                    0 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    1 -> {
                        val applicationInfo: ApplicationInfo? = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    2 -> {
                        // Features are tested in order and the first match wins. A device that
                        // reports both the television and watch features is labelled tv.
                        when {
                            context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                            context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                            context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                            else -> ""
                        }
                    }
                    else -> {
                        // A null installer package name gives an empty string; otherwise the name
                        // passes through FirebaseCommonRegistrar.a.
                        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return LibraryVersion(target as String, version)
            }
            else -> {
                val sectionName = target as String
                val component = payload as Component
                // The finally block ends the trace section even when the factory throws, so begin
                // and end calls stay paired.
                try {
                    Trace.beginSection(sectionName)
                    return component.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    /**
     * Starts work that will finish the given completer and returns a label for it. Kind 15 parks
     * the completer, 18 and the last branch start renderer init, and 13 starts camera init.
     */
    override fun attach(completer: FutureCompleter): Any? {
        when (kind) {
            15 -> {
                val request = target as SurfaceRequestHandle
                @Suppress("UNCHECKED_CAST")
                val atomicReference = payload as AtomicReference<Any?>
                // Only stores the completer, so whatever reads this atomic reference later must
                // complete it. The label includes the request's hash code, which gives separate
                // requests separate labels.
                atomicReference.set(completer)
                return "SurfaceRequest-surface-recreation(${request.hashCode()})"
            }
            18 -> {
                val processor = target as SurfaceProcessor
                val settings = payload as RenderSettings
                // The init job receives the completer, so the future resolves when the job runs,
                // not when attach returns.
                processor.submitTask(RendererInitJob(processor, settings, completer), Xo(5))
                return "Init GlRenderer"
            }
            13 -> {
                val initializer = target as CameraInitializer
                // The start time is taken before scheduling and is passed to InitTask along with
                // the executor and completer.
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val fragment = payload as androidx.fragment.app.A_2
                val executor = initializer.executor
                executor.execute(InitTask(initializer, fragment, executor, 1, completer, elapsedRealtime))
                return "CameraX initInternal"
            }
            else -> {
                // Every kind other than 15, 18 and 13 lands here, including kind 20 from the
                // EffectProcessor constructor.
                val processor = target as EffectProcessor
                val settings = payload as RenderSettings
                processor.enqueue(RendererInitJob(processor, settings, completer), Xo(5))
                return "Init GlRenderer"
            }
        }
    }

    /**
     * Removes the key from the registry's pending map under the registry's lock. It returns the
     * same task, so the continuation passes the outcome through unchanged.
     */
    override fun then(task: PendingTask): Any? {
        val registry = target as PendingRegistry
        val key = payload as String
        synchronized(registry) {
            registry.pendingTasks.remove(key)
            return task
        }
    }

    /**
     * Clears the running flag on target before handing both values, nullable as received, to the
     * sink.
     */
    fun unzip(first: String?, second: String?) {
        (target as ProgressFlag).running = false
        val sink = payload as ResultSink
        sink.submit(first, second)
    }

    /**
     * Replies that are not lists, including null, complete the future with a channel-error that
     * names payload as the channel.
     */
    override fun onReply(reply: Any?) {
        val future = target as ReplyFuture
        // A list longer than one is read as code, message and details, and completes the future
        // with that error. A shorter list is a success, holding the result if any.
        if (reply is List<*>) {
            if (reply.size > 1) {
                val channelError = ChannelError(reply[0] as String?, reply[1] as String?, reply[2])
                future.completeWithError(channelError)
            } else {
                future.complete(reply.getOrNull(0))
            }
        } else {
            val channelError = ChannelError(
                "channel-error",
                "Unable to establish connection on channel: ${payload as String}.",
                ""
            )
            future.completeWithError(channelError)
        }
    }

    /**
     * The output argument is not used. Kind 14 passes the captured OutputSource to the payload
     * listener, and every other kind passes the captured PreviewOutput.
     */
    override fun onOutput(output: Output) {
        when (kind) {
            14 -> {
                val source = target as OutputSource
                (payload as OutputListener).onOutput(source)
            }
            else -> {
                val preview = target as PreviewOutput
                (payload as OutputListener).onOutput(preview)
            }
        }
    }

    /**
     * Chooses the GL input format for a new stream: YUV only when the request's output config can
     * take YUV and the stream also uses it, otherwise DEFAULT.
     */
    fun onStreamInfo(info: StreamInfo) {
        val processor = target as SurfaceProcessor
        var selectedType = InputFormat.DEFAULT
        val request = payload as SurfaceRequestHandle
        if (request.outputConfig.isYuvCapable() && info.usesYuv) {
            selectedType = InputFormat.YUV
        }
        val pipeline = processor.pipeline
        // These checks run before any pipeline state is touched; the second requires the call to
        // be on the pipeline's GL thread.
        GlAssertions.checkInitialized(pipeline.initialized, true)
        GlAssertions.checkGlThread(pipeline.glThread)
        // Shaders are rebuilt only when the format differs by reference, so repeated stream info
        // with the same format triggers no rebuild.
        if (pipeline.inputFormat !== selectedType) {
            pipeline.inputFormat = selectedType
            pipeline.rebuildShaders(pipeline.shaderConfig)
        }
    }

    /**
     * Turns one batch of player events into playback-metrics reports. The order is fixed: session
     * updates first, then timeline and DRM metrics, the pending error, track removals, staged
     * formats, network type and playback state. A full session teardown comes last when event 1028
     * is flagged.
     */
    override fun onIterationFinished(receiver: Any?, events: EventFlags) {
        val collector = target as AnalyticsCollector
        val player = payload as PlayerImpl
        val metrics = receiver as MetricsListener
        val collectorTimes = collector.eventTimes
        // Event times for each flagged event are copied from the collector first, so every later
        // lookup reads this snapshot.
        val eventTimes = SparseArray<Any>(events.flags.size())
        for (i in 0 until events.flags.size()) {
            val eventType = events.eventAt(i)
            val eventTime = collectorTimes.get(eventType) as EventTime
            eventTimes.append(eventType, eventTime)
        }
        // An empty batch returns here, before anything is reported.
        if (events.flags.size() == 0) {
            return
        }
        for (index in 0 until events.flags.size()) {
            val eventType = events.eventAt(index)
            val eventTime = eventTimes.get(eventType) as EventTime
            // Event 0 swaps in the new timeline and drops every session that cannot be resolved
            // onto it or has already finished. Created sessions are reported finished, and the
            // current one is cleared first.
            if (eventType == 0) {
                val sessionManager = metrics.sessionManager
                synchronized(sessionManager) {
                    // Throws NullPointerException if no listener is set, before the timeline is
                    // swapped.
                    sessionManager.listener!!
                    val timeline = sessionManager.currentTimeline
                    sessionManager.currentTimeline = eventTime.timeline
                    val iterator = sessionManager.sessions.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next()
                        // A session survives only if both checks pass; otherwise it falls through
                        // to removal.
                        if (session.resolveTimeline(timeline, sessionManager.currentTimeline) && !session.isFinishedAt(eventTime)) {
                            continue
                        }
                        iterator.remove()
                        if (session.isCreated) {
                            if (session.sessionId == sessionManager.currentSessionId) {
                                sessionManager.clearCurrentSession(session)
                            }
                            sessionManager.listener!!.onSessionFinished(eventTime, session.sessionId)
                        }
                    }
                    // Called once after the sweep, with the lock still held.
                    sessionManager.updateCurrentSession(eventTime)
                }
            } else if (eventType == 11) {
                // Event 11 keeps the timeline and removes only the sessions finished at this event
                // time.
                val sessionManager = metrics.sessionManager
                synchronized(sessionManager) {
                    sessionManager.listener!!
                    val iterator = sessionManager.sessions.values.iterator()
                    while (iterator.hasNext()) {
                        val session = iterator.next()
                        if (session.isFinishedAt(eventTime)) {
                            iterator.remove()
                            if (session.isCreated) {
                                val isCurrent = session.sessionId == sessionManager.currentSessionId
                                if (isCurrent) {
                                    sessionManager.clearCurrentSession(session)
                                }
                                sessionManager.listener!!.onSessionFinished(eventTime, session.sessionId)
                            }
                        }
                    }
                    sessionManager.updateCurrentSession(eventTime)
                }
            } else {
                // Any other event type goes to updateSessionsForEvent with its snapshot time.
                metrics.sessionManager.updateSessionsForEvent(eventTime)
            }
        }
        // One timestamp serves every report below; each report's time is this value minus
        // startTimeMs.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Timeline metrics are updated only when a metrics builder exists.
        if (events.flags.get(0)) {
            val eventTime = eventTimes.get(0) as EventTime
            if (metrics.metricsBuilder != null) {
                metrics.updateTimelineMetrics(eventTime.timeline, eventTime.mediaPeriodId)
            }
        }
        if (events.flags.get(2) && metrics.metricsBuilder != null) {
            player.verifyApplicationThread()
            val groupIterator = player.playbackInfo.trackSelectorResult.tracks.groups.listIterator(0)
            // First DRM data of any selected track decides the reported DRM type.
            var drmInitData: DrmInitData? = null
            // The labelled break leaves both loops at the first selected track whose format
            // carries DRM data; unselected tracks are skipped.
            search@ while (groupIterator.hasNext()) {
                val groupInfo = groupIterator.next()
                for (trackIndex in 0 until groupInfo.length) {
                    if (groupInfo.selected[trackIndex]) {
                        drmInitData = groupInfo.group.formats[trackIndex].drmInitData
                        if (drmInitData != null) {
                            break@search
                        }
                    }
                }
            }
            if (drmInitData != null) {
                val builder = metrics.metricsBuilder as PlaybackMetrics.Builder
                // Scheme data is scanned in order. The first Widevine, PlayReady or ClearKey UUID
                // sets the type to 3, 2 or 6; if none matches, the type stays 1.
                var drmType = 1
                for (schemeIndex in 0 until drmInitData.schemeCount) {
                    val uuid = drmInitData.schemeDatas[schemeIndex].uuid
                    if (uuid == DrmConstants.WIDEVINE_UUID) {
                        drmType = 3
                        break
                    } else if (uuid == DrmConstants.PLAYREADY_UUID) {
                        drmType = 2
                        break
                    } else if (uuid == DrmConstants.CLEARKEY_UUID) {
                        drmType = 6
                        break
                    }
                }
                MetricsBuilders.setDrmType(builder, drmType)
            }
        }
        // Flag 1011 only increments a counter.
        if (events.flags.get(1011)) {
            metrics.flaggedEventCount++
        }
        val pendingError = metrics.pendingError
        if (pendingError != null) {
            // Content and parse failures report 10 when the last load data type was 4, and 11
            // otherwise.
            val isManifestLoad = metrics.lastLoadDataType == 4
            val errorCode = pendingError.errorCode
            val errorInfo: ErrorInfo
            // Code 1001 is decided before the cause is inspected. Otherwise IOException causes are
            // classified by subtype, then renderer format support, then decoder, audio and crypto
            // failures, with 22 as the fallback.
            if (errorCode == 1001) {
                errorInfo = ErrorInfo(20, 0, 4)
            } else {
                var isRendererError = false
                var formatSupport = 0
                if (pendingError is RendererFailure) {
                    isRendererError = pendingError.type == 1
                    formatSupport = pendingError.formatSupport
                }
                // The cause must be non-null for any code other than 1001; the !! throws
                // NullPointerException otherwise.
                val cause = pendingError.cause!!
                if (cause is IOException) {
                    if (cause is HttpResponseException) {
                        // The HTTP response code becomes the sub-code, so a 404 response is
                        // reported as code 5 with sub-code 404.
                        errorInfo = ErrorInfo(5, cause.responseCode, 4)
                    } else if (cause is InvalidContentException || cause is ContentParseException) {
                        errorInfo = ErrorInfo(if (isManifestLoad) 10 else 11, 0, 4)
                    } else if (cause is HttpConnectionException || cause is NetworkDataException) {
                        // When the monitor reports network type 1 the code is 3. For any other
                        // type the nested cause chooses 6, 7, 4 or 8.
                        if (NetworkMonitor.getInstance(metrics.context).getNetworkType() != 1) {
                            val networkCause = cause.cause
                            errorInfo = if (networkCause is UnknownHostException) {
                                ErrorInfo(6, 0, 4)
                            } else if (networkCause is SocketTimeoutException) {
                                ErrorInfo(7, 0, 4)
                            } else if (cause is HttpConnectionException && cause.type == 1) {
                                ErrorInfo(4, 0, 4)
                            } else {
                                ErrorInfo(8, 0, 4)
                            }
                        } else {
                            errorInfo = ErrorInfo(3, 0, 4)
                        }
                    } else if (errorCode == 1002) {
                        // Code 1002 is checked only for IOException causes that matched none of
                        // the HTTP, content or network cases.
                        errorInfo = ErrorInfo(21, 0, 4)
                    } else if (cause is DrmSessionException) {
                        val drmCause = cause.cause!!
                        errorInfo = if (drmCause is MediaDrm.MediaDrmStateException) {
                            // The diagnostic code parsed from the exception becomes the sub-code,
                            // and its category chooses the code: 6002 gives 24, 6003 gives 28,
                            // 6004 gives 25, 6005 gives 26 and any other gives 27.
                            val diagnosticCode = Platform.parseErrorCode(drmCause.diagnosticInfo)
                            val drmErrorCode = when (Platform.drmErrorCategory(diagnosticCode)) {
                                6002 -> 24
                                6003 -> 28
                                6004 -> 25
                                6005 -> 26
                                else -> 27
                            }
                            ErrorInfo(drmErrorCode, diagnosticCode, 4)
                        } else if (Platform.SDK_INT >= 23 && drmCause is MediaDrmResetException) {
                            ErrorInfo(27, 0, 4)
                        } else if (drmCause is NotProvisionedException) {
                            ErrorInfo(24, 0, 4)
                        } else if (drmCause is DeniedByServerException) {
                            ErrorInfo(29, 0, 4)
                        } else if (drmCause is KeysExpiredException) {
                            ErrorInfo(23, 0, 4)
                        } else if (drmCause is UnsupportedSchemeException) {
                            ErrorInfo(28, 0, 4)
                        } else {
                            ErrorInfo(30, 0, 4)
                        }
                    } else if (cause is FileDataException && cause.cause is FileNotFoundException) {
                        val fileCause = cause.cause!!
                        val osCause = fileCause.cause
                        // EACCES from the OS gives 32, and any other file-not-found gives 31. A
                        // FileDataException without that cause falls through to 9.
                        errorInfo = if (osCause is ErrnoException && osCause.errno == OsConstants.EACCES) {
                            ErrorInfo(32, 0, 4)
                        } else {
                            ErrorInfo(31, 0, 4)
                        }
                    } else {
                        errorInfo = ErrorInfo(9, 0, 4)
                    }
                } else if (isRendererError && (formatSupport == 0 || formatSupport == 1)) {
                    // Renderer checks apply only to causes that are not IOExceptions, and only
                    // when the failure type is 1: support 0 or 1 gives 35, 3 gives 15 and 2 gives
                    // 23.
                    errorInfo = ErrorInfo(35, 0, 4)
                } else if (isRendererError && formatSupport == 3) {
                    errorInfo = ErrorInfo(15, 0, 4)
                } else if (isRendererError && formatSupport == 2) {
                    errorInfo = ErrorInfo(23, 0, 4)
                } else if (cause is DecoderInitException) {
                    errorInfo = ErrorInfo(13, Platform.parseErrorCode(cause.diagnosticInfo), 4)
                } else if (cause is DecoderFailureException) {
                    errorInfo = ErrorInfo(14, cause.errorCode, 4)
                } else if (cause is OutOfMemoryError) {
                    errorInfo = ErrorInfo(14, 0, 4)
                } else if (cause is AudioInitException) {
                    errorInfo = ErrorInfo(17, cause.errorCode, 4)
                } else if (cause is AudioWriteException) {
                    errorInfo = ErrorInfo(18, cause.errorCode, 4)
                } else if (cause is MediaCodec.CryptoException) {
                    val cryptoErrorCode = cause.errorCode
                    // Crypto errors use the same category table as the DRM state case, with the
                    // crypto error code as sub-code.
                    val drmErrorCode = when (Platform.drmErrorCategory(cryptoErrorCode)) {
                        6002 -> 24
                        6003 -> 28
                        6004 -> 25
                        6005 -> 26
                        else -> 27
                    }
                    errorInfo = ErrorInfo(drmErrorCode, cryptoErrorCode, 4)
                } else {
                    errorInfo = ErrorInfo(22, 0, 4)
                }
            }
            // After the report, metricsDirty is set and the pending error cleared, so each error
            // is reported once.
            val errorEvent = MetricsBuilders.newErrorEvent().setTimeSinceCreatedMillis(elapsedRealtime - metrics.startTimeMs)
                .setErrorCode(errorInfo.errorCode).setSubErrorCode(errorInfo.subErrorCode).setException(pendingError).build()
            metrics.playbackSession.reportPlaybackErrorEvent(errorEvent)
            metrics.metricsDirty = true
            metrics.pendingError = null
        }
        // When flag 2 is set and at least one of video, audio or text is present, each absent
        // type's current format is reset and a null change is reported. A batch with none of the
        // three leaves every format as it was.
        if (events.flags.get(2)) {
            player.verifyApplicationThread()
            val tracks = player.playbackInfo.trackSelectorResult.tracks
            val hasVideo = tracks.containsType(2)
            val hasAudio = tracks.containsType(1)
            val hasText = tracks.containsType(3)
            if (hasVideo || hasAudio || hasText) {
                if (!hasVideo && !Objects.equals(metrics.currentVideoFormat, null)) {
                    val newState = if (metrics.currentVideoFormat == null) 1 else 0
                    metrics.currentVideoFormat = null
                    // reportTrackChange takes 1 for video, 0 for audio and 2 for text, here and in
                    // the staged-format reports below.
                    metrics.reportTrackChange(1, elapsedRealtime, null, newState)
                }
                if (!hasAudio && !Objects.equals(metrics.currentAudioFormat, null)) {
                    val newState = if (metrics.currentAudioFormat == null) 1 else 0
                    metrics.currentAudioFormat = null
                    metrics.reportTrackChange(0, elapsedRealtime, null, newState)
                }
                if (!hasText && !Objects.equals(metrics.currentTextFormat, null)) {
                    val newState = if (metrics.currentTextFormat == null) 1 else 0
                    metrics.currentTextFormat = null
                    metrics.reportTrackChange(2, elapsedRealtime, null, newState)
                }
            }
        }
        // A staged format is reported only if canReport accepts it and it differs from the current
        // one; an equal format just clears the slot.
        if (metrics.canReport(metrics.pendingVideoFormat)) {
            val update = metrics.pendingVideoFormat!!
            val format = update.value as TrackFormat
            // A video format with frameHeight -1 is neither reported nor cleared, so it waits for
            // a later batch.
            if (format.frameHeight != -1) {
                val reason = update.reason
                if (!Objects.equals(metrics.currentVideoFormat, format)) {
                    // Reason 0 with no current format is reported as 1. The first video format
                    // staged with reason 0 reports 1, and a later change with reason 0 reports 0.
                    val reportedReason = if (metrics.currentVideoFormat == null && reason == 0) 1 else reason
                    metrics.currentVideoFormat = format
                    metrics.reportTrackChange(1, elapsedRealtime, format, reportedReason)
                }
                metrics.pendingVideoFormat = null
            }
        }
        if (metrics.canReport(metrics.pendingAudioFormat)) {
            val update = metrics.pendingAudioFormat!!
            val format = update.value as TrackFormat
            val reason = update.reason
            if (!Objects.equals(metrics.currentAudioFormat, format)) {
                val reportedReason = if (metrics.currentAudioFormat == null && reason == 0) 1 else reason
                metrics.currentAudioFormat = format
                metrics.reportTrackChange(0, elapsedRealtime, format, reportedReason)
            }
            metrics.pendingAudioFormat = null
        }
        if (metrics.canReport(metrics.pendingTextFormat)) {
            val update = metrics.pendingTextFormat!!
            val format = update.value as TrackFormat
            val reason = update.reason
            if (!Objects.equals(metrics.currentTextFormat, format)) {
                val reportedReason = if (metrics.currentTextFormat == null && reason == 0) 1 else reason
                metrics.currentTextFormat = format
                metrics.reportTrackChange(2, elapsedRealtime, format, reportedReason)
            }
            metrics.pendingTextFormat = null
        }
        val networkMonitor = NetworkMonitor.getInstance(metrics.context)
        val type = networkMonitor.getNetworkType()
        // Monitor types map through this table, for example 1 to 9 and 7 to 3; unlisted types such
        // as 6 or 8 map to 1. A network event is sent only when the mapped value changes.
        val newNetworkState = when (type) {
            0 -> 0
            1 -> 9
            2 -> 2
            3 -> 4
            4 -> 5
            5 -> 6
            7 -> 3
            9 -> 8
            10 -> 7
            else -> 1
        }
        if (newNetworkState != metrics.networkType) {
            metrics.networkType = newNetworkState
            val networkEvent = MetricsBuilders.newNetworkEvent()
                .setNetworkType(newNetworkState)
                .setTimeSinceCreatedMillis(elapsedRealtime - metrics.startTimeMs)
                .build()
            metrics.playbackSession.reportNetworkEvent(networkEvent)
        }
        // Seeking is cleared once the player leaves state 2, so the flag persists for as long as
        // the player stays in state 2.
        if (player.getPlaybackState() != 2) {
            metrics.isSeeking = false
        }
        player.verifyApplicationThread()
        // Seeking gives 5 and an error gives 13. Player state 4 gives 11; state 3 gives 4 when
        // paused and 3 or 9 when playing; state 1 gives 12 unless the stored state is 0. State 2
        // depends on the previous state.
        var newPlaybackState: Int = 10
        // hasError is cleared once the player has no error, but it is set only in a batch that
        // flags event 10. An error reported without that flag keeps the previous value.
        if (player.playbackInfo.playbackError == null) {
            metrics.hasError = false
        } else if (events.flags.get(10)) {
            metrics.hasError = true
        }
        val playerState = player.getPlaybackState()
        if (metrics.isSeeking) {
            newPlaybackState = 5
        } else if (!metrics.hasError) {
            if (playerState == 4) {
                newPlaybackState = 11
            } else if (playerState != 2) {
                if (playerState == 3) {
                    if (!player.getPlayWhenReady()) {
                        newPlaybackState = 4
                    } else {
                        player.verifyApplicationThread()
                        newPlaybackState = if (player.playbackInfo.suppressionReason != 0) 9 else 3
                    }
                } else if (playerState == 1 && metrics.playbackState != 0) {
                    newPlaybackState = 12
                } else {
                    // Any other player state keeps the stored state, so no state event follows.
                    newPlaybackState = metrics.playbackState
                }
            } else {
                val previousState = metrics.playbackState
                // Buffering right after states 0, 2 or 12 reports 2. Otherwise it reports 7 when
                // paused and 6 when playing without suppression.
                if (previousState != 0 && previousState != 2 && previousState != 12) {
                    if (!player.getPlayWhenReady()) {
                        newPlaybackState = 7
                    } else {
                        player.verifyApplicationThread()
                        // A suppressed buffering state keeps the initial value.
                        if (player.playbackInfo.suppressionReason == 0) {
                            newPlaybackState = 6
                        }
                    }
                } else {
                    newPlaybackState = 2
                }
            }
        } else {
            newPlaybackState = 13
        }
        // A state event is sent, and metricsDirty set, only when the derived state differs from
        // the stored one.
        if (metrics.playbackState != newPlaybackState) {
            metrics.playbackState = newPlaybackState
            metrics.metricsDirty = true
            val stateEvent = MetricsBuilders.newStateEvent().setState(metrics.playbackState)
                .setTimeSinceCreatedMillis(elapsedRealtime - metrics.startTimeMs).build()
            metrics.playbackSession.reportPlaybackStateEvent(stateEvent)
        }
        // Flag 1028 clears the current session and removes every session. Created sessions are
        // reported finished only if a listener is set, whereas the sweeps above assert that one
        // exists.
        if (events.flags.get(1028)) {
            val sessionManager = metrics.sessionManager
            val eventTime = eventTimes.get(1028) as EventTime
            synchronized(sessionManager) {
                val currentSessionId = sessionManager.currentSessionId
                if (currentSessionId != null) {
                    val currentSession = sessionManager.sessions.get(currentSessionId) as Session
                    sessionManager.clearCurrentSession(currentSession)
                }
                val iterator = sessionManager.sessions.values.iterator()
                while (iterator.hasNext()) {
                    val session = iterator.next()
                    iterator.remove()
                    if (session.isCreated) {
                        val sessionListener = sessionManager.listener
                        if (sessionListener != null) {
                            sessionListener.onSessionFinished(eventTime, session.sessionId)
                        }
                    }
                }
            }
        }
    }

    /**
     * Relays an authentication result to the callback held in payload, gated by the compareAndSet
     * on target.
     */
    fun onAuthResult(result: io.flutter.plugins.localauth.f_2) {
        val callback = payload as AuthResultCallback
        // Only the first result is delivered.
        if ((target as io.flutter.plugins.localauth.c_2).c.compareAndSet(true, false)) {
            callback.reply(result)
        }
    }
}
