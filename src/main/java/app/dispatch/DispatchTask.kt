/*
 * Runs one of twenty-nine deferred operations chosen by an integer code, each using up to three
 * untyped values captured when the task was built. Kinds 0 to 28 each have their own branch, and
 * every other value falls to a final branch that reports a prepared camera surface. Results go
 * back through the object each branch is given: a ResultChannel, a Completer, a callback or a
 * listener. Some branches send them to several of these. Each branch casts the stored values to
 * the types it expects, so a caller must pair a kind with values of matching types and order. A
 * mismatch fails with a ClassCastException only when run executes. Many branches use !! on their
 * inputs, so a null there throws a NullPointerException before any work is done.
 */
package app.dispatch

import reply.ReplyCallback
import plugins.AnalyticsHolder
import app.plugin.DelayedTask
import emoji.FontLoaderState
import emoji.FontProviderConfig
import emoji.LoaderCallback
import camera.CameraParams
import camera.CaptureSettings
import camera.ChannelState
import camera.PendingRequest
import core.CaptureRequestBuilder
import core.CaptureConfig
import webview.InstanceHandle
import webview.ResultCallback
import media.PreviewOptions
import media.StreamConfig
import media.SurfaceOutput
import player.PreviewPipeline
import fonts.FontProviderFactory
import androidx.fragment.app.d0_2
import androidx.lifecycle.F_2
import futures.Completer
import futures.RequestItem
import com.google.android.gms.internal.measurement.a0_2
import com.google.firebase.messaging.FirebaseMessaging
import requests.ResponseHandler
import requests.SessionRecord
import requests.StatusInfo
import views.ErrorReporter
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.impl.J0_2
import io.appmetrica.analytics.impl.s1_2
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.io.InputStream
import java.util.Collections
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import playback.EventData
import playback.EventHolder
import playback.SessionConfig
import tracks.Route
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import video.BindingHolder
import video.SurfaceTask
import video.TaskSink
import collect.DataSource
import collect.ListFactory
import capture.ActiveArray
import capture.FocusListener
import capture.FocusTask
import capture.MeteringSession
import capture.OutputConfig
import capture.SimpleAction
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.util.Log
import android.util.Rational
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import surfaces.SurfaceListenerHolder
import images.ImageLoaderHolder
import common.TextureHelper
import channel.PigeonChannel
import app.tasks.IntentHandler
import states.CameraError
import core.PluginInstance
import core.Priority
import core.ListenerRegistry
import webview.InstanceRegistry
import pigeon.MessageFactory
import processor.DispatchTarget
import processor.SessionHolder
import preview.PreviewHolder
import options.ResultFactory
import capture.CameraController
import io.flutter.plugins.camera.r_2
import requests.RequestState
import listeners.ListenerDispatcher
import loading.LoadCallback
import apps.AppRequest
import appcore.AppInfo
import appcore.AppRegistry
import messaging.BoundedMap
import messaging.MessagingPlugin
import errors.ErrorFactory
import messages.MessageChannelHolder
import events.EventEnvelope
import events.EventPayload
import scheduling.EventScheduler
import transport.Transport
import store.EventStore
import runners.TaskRunner
import processing.BackendRegistry
import results.ResultChannel

/**
 * Runnable that performs one of several deferred operations, selected by [kind],
 * on up to three captured values.
 */
class DispatchTask : Runnable {
    /**
     * Selects the branch in run. The typed constructors fix it at 10, 13 or 26, and the general
     * constructor takes any value. A value outside 0 to 28 runs the surface-prepared branch.
     */
    val kind: Int
    /**
     * first, second and third are stored exactly as given. Their meaning depends entirely on kind,
     * and run casts them per branch.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(holder: SessionHolder?, request: PendingRequest?, completer: Completer?) : this(
        holder,
        request,
        completer,
        10
    )

    /**
     * Same argument shape as the SessionHolder constructor, but it selects kind 13. That branch
     * submits the request through the PreviewHolder's session instead.
     */
    constructor(holder: PreviewHolder?, request: PendingRequest?, completer: Completer?) : this(
        holder,
        request,
        completer,
        13
    )

    /**
     * Stores scheduler, envelope and payload as first, second and third, in the order the kind 26
     * branch reads them.
     */
    constructor(scheduler: EventScheduler?, envelope: EventEnvelope?, registry: BackendRegistry?, payload: EventPayload?) : this(
        scheduler,
        envelope,
        payload,
        26
    )

    /**
     * Does no checking of kind against the argument types. Every mismatch surfaces later as a cast
     * failure in run.
     */
    constructor(first: Any?, second: Any?, third: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * Every branch ends with return, so exactly one operation runs per call. Exceptions that a
     * branch does not catch propagate to whoever called run.
     */
    override fun run() {
        // kind picks which deferred operation this task carries out
        when (kind) {
            // Logs the listener and monitor, then removes the third value from the monitor's item
            // list. The !! with javaClass throws before logging if the monitor is null.
            0 -> {
                val monitor = first as RequestMonitor?
                monitor!!.javaClass

                Log.d(
                    "RequestMonitor",
                    "RequestListener " + (second as RequestListener?) + " done " + monitor
                )
                (monitor.items as MutableList<Any?>).remove(third as RequestItem?)
                return
            }

            1 -> {
                val holder = first as AnalyticsHolder?
                val value = second as String?
                val result = third as ResultChannel?
                try {
                    // Any exception from here through the service call is caught below and passed
                    // to the result channel. On success, the channel gets null.
                    val analytics = holder!!.analytics
                    val service = analytics.a
                    service.javaClass

                    service.a(a0_2(service, value))
                    result!!.setResult(null)
                } catch (e: Exception) {
                    result!!.setException(e)
                }
                return
            }

            // Loads a font through a provider built from the config's source and reports the
            // outcome to the callback, using the given executor.
            2 -> {
                val config = first as FontProviderConfig?
                val callback = second as LoadCallback?
                val executor = third as ThreadPoolExecutor?
                config!!.javaClass

                try {
                    // A null provider becomes a RuntimeException. The catch below handles it like
                    // any other load failure.
                    val provider = FontProviderFactory.create(config.source)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")

                    // The executor is stored under the loader state's lock before load is called,
                    // so the loader already has it when loading starts.
                    val state = provider.loader as FontLoaderState?
                    synchronized(state!!.lock) { state.executor = executor }
                    provider.loader.load(LoaderCallback(callback, executor))
                } catch (error: Throwable) {
                    // Any Throwable, including the missing-provider case, is reported to the
                    // callback, and then the executor is shut down.
                    callback!!.onFailed(error)
                    executor!!.shutdown()
                }
                return
            }

            // Builds an AppInfo describing the requested app and returns it through the result
            // channel. Any exception, including the null-field checks below, goes to setException.
            3 -> {
                val app = second as AppRequest?
                val result = third as ResultChannel?
                (first as AppRegistry?)!!.javaClass

                try {
                    // ensureActive is called before reading the name and again before reading the
                    // options.
                    app!!.ensureActive()
                    val name = app.name
                    app.ensureActive()
                    val options = AppRegistry.convertOptions(app.options)
                    val dataCollection = app.dataCollectionEnabled()
                    val map = android.support.v4.media.session.b_2.a(
                        FlutterFirebasePluginRegistry.getPluginConstantsForFirebaseApp(
                            app
                        )
                    ) as MutableMap<*, *>?
                    val info = AppInfo()
                    // The name is checked only after options, data-collection and plugin constants
                    // have been read. Those reads run even when the name is null.
                    if (name == null) {
                        throw IllegalStateException("Nonnull field \"name\" is null.")
                    }
                    info.name = name
                    info.options = options
                    info.dataCollectionEnabled = dataCollection
                    // A null plugin-constants map fails the whole request instead of returning an
                    // AppInfo without it.
                    if (map == null) {
                        throw IllegalStateException("Nonnull field \"pluginConstants\" is null.")
                    }
                    info.pluginConstants = map
                    result!!.setResult(info)
                } catch (e: Exception) {
                    result!!.setException(e)
                }
                return
            }

            // Sets Firebase Messaging auto-init from the "enabled" argument and replies with a map
            // holding the resulting isAutoInitEnabled value.
            4 -> {
                val arguments = second as MutableMap<*, *>?
                val result = third as ResultChannel?
                (first as MessagingPlugin?)!!.javaClass

                try {
                    val messaging = FirebaseMessaging.c()
                    val enabled = arguments!!.get("enabled")
                    // A missing "enabled" key throws a NullPointerException here. The catch turns
                    // it into a result exception instead of changing the setting.
                    Objects.requireNonNull(enabled)
                    messaging.i((enabled as Boolean?)!!)
                    val map = BoundedMap(0)
                    map.put("isAutoInitEnabled", messaging.e.e())
                    result!!.setResult(map)
                } catch (e: Exception) {
                    result!!.setException(e)
                }
                return
            }

            // A non-null state is delivered through onResult, and third is then ignored. With a
            // null state, third is passed as a list to onResults.
            5 -> {
                val state = first as ChannelState?
                val registry = second as ListenerRegistry
                if (state != null) {
                    registry.listener.onResult(state)
                } else {
                    registry.listener.onResults(third as MutableList<*>?)
                }
                return
            }

            // Looks up the plugin instance whose id equals the third value and passes the observer
            // to that instance's state object.
            6 -> {
                val instances = first as ArrayList<PluginInstance?>?
                val observer = second as F_2?
                val id = third as String?
                try {
                    var next: Any?
                    val iterator: MutableIterator<PluginInstance?> = instances!!.iterator()
                    // Linear search that stops at the first matching id. When nothing matches,
                    // next ends as null and nothing further happens.
                    while (true) {
                        if (iterator.hasNext()) {
                            next = iterator.next()
                            if ((next as PluginInstance?)!!.id() == id) {
                                break
                            }
                        } else {
                            next = null
                            break
                        }
                    }
                    val instance = next as PluginInstance?
                    if (instance != null) {
                        val liveData = instance.state()
                        if (liveData != null) {
                            // Runs only when an instance was found and its state is non-null. An
                            // IllegalArgumentException from here or from the search is caught and
                            // ignored.
                            liveData.j(observer)
                        }
                    }
                } catch (_: IllegalArgumentException) {
                }
                return
            }

            // Forwards a client-certificate request from the WebView to Dart over the Pigeon
            // channel, passing the handle, view and request as one list.
            7 -> {
                val reply = ReplyCallback(3)
                val handle = first as InstanceHandle?
                val api = handle!!.api
                val view = second as WebView
                val request = third as ClientCertRequest
                val registrar = api.registrar
                // The message is sent only when the handle is still known to the instance manager.
                if (!(registrar.instanceManager as InstanceRegistry).containsInstance(handle)) {
                    ErrorFactory.create(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = registrar.codec()
                    val messenger = registrar.messenger as MessageChannelHolder?
                    PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                        codec,
                        null
                    )
                        .send(
                            MessageFactory.listOf(handle, view, request),
                            ResultCallback(reply, 13)
                        )
                }
                return
            }

            // Same pattern as kind 7, but for a resource-loading request on the requestLoading
            // channel.
            8 -> {
                val reply = ReplyCallback(3)
                val handle = first as InstanceHandle?
                val api = handle!!.api
                val webView = second as WebView
                val request = third as WebResourceRequest
                val registrar = api.registrar
                if (!(registrar.instanceManager as InstanceRegistry).containsInstance(handle)) {
                    ErrorFactory.create(
                        "missing-instance-error",
                        "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = registrar.codec()
                    val messenger = registrar.messenger as MessageChannelHolder?
                    PigeonChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                        codec,
                        null
                    )
                        .send(
                            MessageFactory.listOf(handle, webView, request),
                            ResultCallback(reply, 14)
                        )
                }
                return
            }

            // Runs the second Runnable when the session holder is closed, otherwise the third.
            // Exactly one of them runs.
            9 -> {
                if ((first as SessionHolder?)!!.closed) {
                    (second as Runnable?)!!.run()
                } else {
                    (third as Runnable?)!!.run()
                }
                return
            }

            // Submits the pending request to the holder's session and completes the Completer with
            // null on success.
            10 -> {
                val request = second as PendingRequest?
                val completer = third as Completer?
                val holder = first as SessionHolder?
                holder!!.javaClass

                try {
                    holder.session.submit(request)
                    completer!!.set(null)
                } catch (e: RuntimeException) {
                    // Only a RuntimeException is routed to the Completer. Any other Throwable
                    // leaves it uncompleted and escapes run.
                    completer!!.setException(e)
                }
                return
            }

            // Passes the target and map entry straight to the dispatcher.
            11 -> {
                (first as ListenerDispatcher?)!!.dispatch(
                    second as DispatchTarget?,
                    third as MutableMap.MutableEntry<Any, Any>?
                )
                return
            }

            // A null reporter makes this a no-op. Otherwise the two strings are reported as the
            // error code and message, with no details.
            12 -> {
                val reporter = first as ErrorReporter?
                if (reporter != null) {
                    reporter.error(second as String?, third as String?, null)
                }
                return
            }

            // Mirrors kind 10 for a PreviewHolder, with the same success and RuntimeException
            // handling.
            13 -> {
                val request = second as PendingRequest?
                val completer = third as Completer?
                val holder = first as PreviewHolder?
                holder!!.javaClass

                try {
                    holder.session.submit(request)
                    completer!!.set(null)
                } catch (e: RuntimeException) {
                    completer!!.setException(e)
                }
                return
            }

            // Mirrors kind 9, choosing the Runnable by the PreviewHolder's closed flag.
            14 -> {
                if ((first as PreviewHolder?)!!.closed) {
                    (second as Runnable?)!!.run()
                } else {
                    (third as Runnable?)!!.run()
                }
                return
            }

            // The result is set to null in the finally block, even if handleIntent throws. That
            // exception still leaves run afterwards.
            15 -> {
                val intent = second as Intent?
                val result = third as ResultChannel?
                val handler = first as IntentHandler?
                handler!!.javaClass

                try {
                    handler.handleIntent(intent)
                } finally {
                    result!!.setResult(null)
                }
                return
            }

            // Refreshes a preview output from a freshly built list of routes and then pushes a
            // snapshot of the render context.
            16 -> {
                val pipeline = first as PreviewPipeline?
                pipeline!!.javaClass

                val items = (second as DataSource?)!!.build()
                val context = pipeline.context
                val renderContext = context.renderContext
                renderContext!!.javaClass

                val output = context.output
                output!!.javaClass

                // The queue is always replaced with a copy of the new items, even when the list is
                // empty.
                output.queue = ListFactory.copyOf(items)
                // With items [A, B] and third route R, head becomes A and last becomes R. With an
                // empty list, head and last keep their old values, and the third value is never
                // read.
                if (!items!!.isEmpty()) {
                    output.head = items[0] as Route?
                    val route = third as Route?
                    route!!.javaClass

                    output.last = route
                }
                // current is resolved only when it is still null. An existing value is kept even
                // if the queue just changed.
                if (output.current == null) {
                    output.current = OutputConfig.resolveCurrent(
                        renderContext, output.queue as ListFactory?, output.head as Route?,
                        output.options as PreviewOptions?
                    )
                }
                // The update runs on every path, after queue, head, last and current have been
                // set.
                output.update(renderContext.snapshot())
                return
            }

            // Ends the view transition for the given child first, then passes the operation to the
            // object reached through its fields.
            17 -> {
                val container = first as ViewGroup
                val operation = third as androidx.fragment.app.f_2
                container.endViewTransition(second as View?)
                (operation.c.a as d0_2).c(operation)
                return
            }

            // Hands the bitmap and surface output to the record held as the loader holder's
            // target.
            18 -> {
                val holder = first as ImageLoaderHolder?
                (holder!!.target as SessionRecord?)!!.accept(second as Bitmap?, third as SurfaceOutput?)
                return
            }

            // Applies a response status to the request state: either a reset, or appending the new
            // items and queuing a follow-up task.
            19 -> {
                val handler = first as ResponseHandler?
                handler!!.javaClass

                val items = (second as DataSource?)!!.build()
                val params = handler.params
                val primary = params!!.primary as String?
                val secondary = params.secondary as String?
                val client = handler.client
                client!!.javaClass

                val status = third as StatusInfo?
                val code = status!!.code
                val state = client.state as RequestState
                // Only code 7003 with phase 1 to 6 takes the reset path. For example, code 7003 in
                // phase 0 falls through to the normal path below.
                if (code == 7003) {
                    val phase = state.phase
                    if (phase == 5 || phase == 6 || phase == 1 || phase == 2 || phase == 3 || phase == 4) {
                        // On the reset path, the pending result and current are cleared, the
                        // machine is reset with state 6, and the state advances. The new items are
                        // not added.
                        state.pendingResult = null
                        state.current = null
                        val machine = state.machine
                        machine.reset()
                        machine.state = 6
                        RequestState.advance(state)
                        return
                    }
                }
                (state.machine.builder as DataSource).addAll(items)
                // Normal path: the items are appended to the machine's builder before current is
                // cleared.
                state.current = null
                val task = DelayedTask(state, status, 27)
                val queue = state.queue
                // The follow-up task is enqueued with -1 as its first argument, and the queue is
                // flushed at once. Only then is the phase set back to 0.
                queue!!.enqueue(-1, task)
                queue.flush()
                state.phase = 0
                return
            }

            // Delegates the plugin error details and message to the object in first.
            20 -> {
                val details = second as PluginErrorDetails?
                val message = third as String?
                J0_2.a(first as J0_2?, details, message)
                return
            }

            // Delegates activation with the context and library adapter config to the object in
            // first.
            21 -> {
                val context = second as Context?
                val config = third as AppMetricaLibraryAdapterConfig?
                io.appmetrica.analytics.impl.b0_2.a(first as io.appmetrica.analytics.impl.b0_2?, context, config)
                return
            }

            // Passes the context and AppMetrica config to the object in first.
            22 -> {
                val context = second as Context?
                val config = third as AppMetricaConfig?
                (first as s1_2?)!!.b(context, config)
                return
            }

            // Wraps the two strings in a message with no third part and passes it to the object in
            // first.
            23 -> {
                val message = r_2(
                    second as String?,
                    third as String?,
                    null
                )
                (first as io.flutter.plugins.camera.F_2?)!!.c(message)
                return
            }

            // Sets the session label, stores any new content under the event's id in the
            // renderer's registry, and refreshes the renderer.
            24 -> {
                val host = (first as EventHolder?)!!.host
                val label = second as String?
                val config = host.b as SessionConfig?
                config!!.label = label
                val data = third as EventData?
                val content = data!!.content()
                val renderer = config.renderer
                // When content is null, the registry and the dirty flag stay untouched, but
                // refresh below still runs.
                if (content != null) {
                    val manager = renderer!!.manager
                    val id = data.id()
                    val registry = manager!!.registry
                    registry.entries[id] = content
                    renderer.dirty = true
                }
                renderer!!.refresh()
                return
            }

            25 -> {
                ExternalParser.c(
                    first as ExternalParser?,
                    second as InputStream?,
                    third as Metadata?
                )
                return
            }

            // Looks up the transport backend named in the envelope. If found, it decorates the
            // payload and runs the delivery task through the event store.
            26 -> {
                val envelope = second as EventEnvelope?
                val backendName = envelope!!.backendName
                val payload = third as EventPayload?
                val scheduler = first as EventScheduler?
                scheduler!!.javaClass

                val logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backends.get(backendName)
                    // A missing backend only logs a warning, and nothing is scheduled.
                    if (backend == null) {
                        val message = "Transport backend '$backendName' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        val decorated = (backend as Transport).decorate(payload)
                        (scheduler.store as EventStore).runGuarded(TaskRunner(scheduler, envelope, decorated, 6))
                    }
                } catch (e: Exception) {
                    // Every exception is logged and not rethrown, so a scheduling failure never
                    // reaches the caller of run.
                    logger.warning("Error scheduling event " + e.message)
                }
                return
            }

            // Checks the bound output, then posts a surface task for the stream config to the sink
            // in second.
            27 -> {
                val output = (first as BindingHolder?)!!.output
                TextureHelper.check(output)
                val task = SurfaceTask(third as StreamConfig?, output)
                (second as TaskSink?)!!.post(task)
                return
            }

            // Starts focus and metering. It builds AF, AE and AWB regions, replaces any earlier
            // request, submits an AF trigger when needed, and arms the timeout and auto-cancel
            // tasks.
            28 -> {
                val session = first as MeteringSession?
                val completer = second as Completer?
                val params = third as CameraParams?
                if (!session!!.active) {
                    // An inactive session fails the Completer at once and changes no state.
                    completer!!.setException(CameraError("Camera is not active."))
                    return
                }
                // Points are mapped against the bounds of the camera's crop region.
                val rect =
                    (session.camera.cropState.region as ActiveArray).bounds()
                val ratio: Rational
                // Without a set aspect ratio, the crop bounds supply it. For example, a 4000 by
                // 3000 crop gives Rational(4000, 3000).
                if (session.aspectRatio != null) {
                    ratio = session.aspectRatio!!
                } else {
                    val cropBounds =
                        (session.camera.cropState.region as ActiveArray).bounds()
                    ratio =
                        Rational(cropBounds.width(), cropBounds.height())
                }
                // Each list is limited by the camera's maximum region count for that type, and a
                // missing characteristic counts as 0.
                val afPoints = params!!.afPoints as MutableList<*>?
                val maxAf =
                    session.camera.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF) as Int?
                val afList = session.buildRegions(afPoints, maxAf ?: 0, ratio, rect, 1)
                val aePoints = params.aePoints as MutableList<*>?
                val maxAe =
                    session.camera.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE) as Int?
                val aeList = session.buildRegions(aePoints, maxAe ?: 0, ratio, rect, 2)
                val awbPoints = params.awbPoints as MutableList<*>?
                val maxAwb =
                    session.camera.characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB) as Int?
                val awbList = session.buildRegions(awbPoints, maxAwb ?: 0, ratio, rect, 4)
                // The request fails only when all three lists are empty. One supported type is
                // enough to go on.
                if (afList.isEmpty() && aeList.isEmpty() && awbList.isEmpty()) {
                    completer!!.setException(IllegalArgumentException("None of the specified AF/AE/AWB MeteringPoints is supported on this camera."))
                    return
                }
                (session.camera.callbacks.listeners as HashSet<FocusListener?>).remove(session.listener)
                // A still-pending earlier request is failed with a cancellation error before the
                // new Completer replaces it.
                if (session.completer != null) {
                    session.completer!!.setException(CameraError("Cancelled by another startFocusAndMetering()"))
                    session.completer = null
                }
                (session.camera.callbacks.listeners as HashSet<FocusListener?>).remove(null)
                if (session.autoCancelFuture != null) {
                    session.autoCancelFuture!!.cancel(true)
                    session.autoCancelFuture = null
                }
                // From here on, this Completer is the session's pending request.
                session.completer = completer
                val afRegions = afList.toTypedArray<MeteringRectangle>()
                val aeRegions = aeList.toTypedArray<MeteringRectangle>()
                val awbRegions = awbList.toTypedArray<MeteringRectangle>()
                val focusListener = session.listener
                val camera = session.camera
                (camera.callbacks.listeners as HashSet<FocusListener?>).remove(focusListener)
                if (session.autoCancelFuture != null) {
                    session.autoCancelFuture!!.cancel(true)
                    session.autoCancelFuture = null
                }
                if (session.timeoutFuture != null) {
                    session.timeoutFuture!!.cancel(true)
                    session.timeoutFuture = null
                }
                // The new region arrays are stored on the session before the trigger request is
                // built.
                session.afRegions = afRegions
                session.aeRegions = aeRegions
                session.awbRegions = awbRegions
                val sessionStamp: Long
                // AF regions mark focus as requested and not yet settled. The trigger request is
                // submitted only while the session is still active.
                if (afRegions.size > 0) {
                    session.focusRequested = true
                    session.focusSettled = false
                    val currentStamp = camera.sessionStamp()
                    if (session.active) {
                        val settings = CaptureSettings()
                        settings.template = session.template
                        settings.enabled = true
                        val builder = CaptureRequestBuilder.create()
                        val afTriggerKey =
                            ResultFactory.keyOf(CaptureRequest.CONTROL_AF_TRIGGER)
                        // The request starts an AF trigger and sets the resolved AE mode at
                        // required priority.
                        builder.put(afTriggerKey, CaptureRequest.CONTROL_AF_TRIGGER_START)
                        val aeModeKey =
                            ResultFactory.keyOf(CaptureRequest.CONTROL_AE_MODE)
                        val aeMode = CameraController.resolveAeMode(session.camera.characteristics, 1)
                        builder.putWithPriority(aeModeKey, Priority.HIGH_PRIORITY_REQUIRED, aeMode)
                        val config = CaptureConfig.from(builder)
                        settings.addOptions(ResultFactory(config, 4))
                        settings.addCallback(SimpleAction())
                        session.camera.submitRequests(
                            Collections.singletonList(
                                settings.build()
                            )
                        )
                    }
                    sessionStamp = currentStamp
                } else {
                    // With no AF regions, focus counts as settled immediately, and no trigger
                    // request is sent.
                    session.focusRequested = false
                    session.focusSettled = true
                    sessionStamp = camera.sessionStamp()
                }
                // The state is reset to 0 for the new request before the new listener is attached.
                session.state = 0
                val newFocus =
                    FocusListener(session, camera.supportedAfMode(1) == 1, sessionStamp)
                session.listener = newFocus
                camera.addListener(newFocus)
                // Each call gets a new sequence number, which is passed to both the timeout and
                // auto-cancel tasks.
                session.sequence++
                val sequence = session.sequence
                val timeoutTask = FocusTask(session, sequence, 0)
                val executor = session.executor
                // The timeout task is always scheduled, 5000 ms after the request starts.
                session.timeoutFuture = executor.schedule(timeoutTask, 5000L, TimeUnit.MILLISECONDS)
                val autoCancelMs = params.autoCancelMs
                // An autoCancelMs of 0 or less schedules no auto-cancel task.
                if (autoCancelMs > 0) {
                    session.autoCancelFuture = executor.schedule(FocusTask(session, sequence, 1), autoCancelMs, TimeUnit.MILLISECONDS)
                    return
                }
                return
            }

            else -> {
                (first as SurfaceListenerHolder?)!!.callback.onSurfacePrepared(
                    second as CameraCaptureSession?,
                    third as Surface?
                )
                return
            }
        }
    }
}
