/*
 * Tests that `DispatchTask` runs a different action depending on its fourth constructor argument,
 * the kind number. Each test builds the objects for one kind, runs the task synchronously on the
 * test thread with `run()`, and checks the side effects that follow. Those effects include removed
 * list items, completed `ResultChannel`s and `Completer`s, listener calls, logs and stored events.
 * Three tests instead use constructors that take three or four arguments and no kind. Tests that
 * record calls append to the shared `log` list and then compare it in order.
 */
package app.dispatch

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics as CC
import android.hardware.camera2.CaptureRequest
import android.view.Surface
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.OperationOwner
import androidx.fragment.app.d0_2
import androidx.fragment.app.f_2
import androidx.lifecycle.F_2
import androidx.lifecycle.StateHolder
import app.tasks.IntentHandler
import appcore.AppInfo
import appcore.AppRegistry
import apps.AppRequest
import camera.CameraParams
import camera.ChannelState
import camera.MeteringPoint
import camera.PendingRequest
import capture.ActiveArray
import capture.CropState
import capture.MeteringSession
import device.DeviceCamera
import collect.DataSource
import com.google.android.gms.internal.measurement.AnalyticsClient
import com.google.android.gms.internal.measurement.MeasurementService
import com.google.firebase.messaging.FirebaseMessaging
import core.ListenerRegistry
import core.PluginInstance
import core.Priority
import core.ResultListener
import emoji.FontProviderConfig
import events.EventEnvelope
import events.EventPayload
import futures.Completer
import futures.RequestItem
import images.ImageLoaderHolder
import io.appmetrica.analytics.*
import io.appmetrica.analytics.impl.*
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugins.camera.*
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import java.lang.reflect.Proxy
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import listeners.ListenerDispatcher
import loading.LoadCallback
import media.PreviewOptions
import media.StreamConfig
import media.SurfaceOutput
import messaging.MessagingPlugin
import options.ResultFactory.Companion.keyOf
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import playback.*
import player.*
import plugins.AnalyticsHolder
import preview.PreviewHolder
import processing.BackendRegistry
import processor.DispatchTarget
import processor.SessionHolder
import requests.*
import results.ResultChannel
import scheduling.EventScheduler
import states.CameraError
import store.EventStore
import surfaces.SurfaceListenerHolder
import tracks.Route
import transport.Transport
import video.*
import views.ErrorReporter
import webview.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    // Collects callback arguments in call order; JUnit makes a new test-class instance per test,
    // so each test starts with it empty.
    private val log = ArrayList<Any?>()
    // Builds a `DispatchTask` from three arbitrary arguments plus the kind number and runs it
    // immediately, so every effect is visible once this returns.
    private fun run(a: Any?, b: Any?, c: Any?, kind: Int) = DispatchTask(a, b, c, kind).run()

    // Kind 0 takes the monitor as first argument and the finished item as third; only that item
    // leaves `items`, and exactly one entry is logged under the `RequestMonitor` tag.
    @Test fun requestDone() {
        val m = RequestMonitor(); val a = RequestItem(); val b = RequestItem()
        m.items += listOf(a, b)
        run(m, null, a, 0)
        assertEquals(listOf(b), m.items)
        assertEquals(1, ShadowLog.getLogsForTag("RequestMonitor").size)
    }

    // The same kind-2 task runs twice. Each run gets its own single-thread pool, so the two
    // outcomes can be checked independently.
    @Test fun emojiFontLoad() {
        val app = RuntimeEnvironment.getApplication()
        val cb = object : LoadCallback {
            override fun onFailed(error: Throwable) { log += error.message }
            override fun onLoaded(result: Any?) { log += String(result as ByteArray) }
        }
        val pools = List(2) { ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue()) }
        // Before any provider is registered, the load reports failure through `onFailed`, and the
        // first pool ends up shut down.
        run(FontProviderConfig(app), cb, pools[0], 2)
        // The resolve entry needs the system flag on its application info and a `fonts` authority
        // whose content URI serves the stream registered below; the second run reads the bytes
        // "font" from it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"),
            ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "fonts"
                applicationInfo = ApplicationInfo().apply { flags = ApplicationInfo.FLAG_SYSTEM } } })
        shadowOf(app.contentResolver).registerInputStream(Uri.parse("content://fonts"), "font".byteInputStream())
        run(FontProviderConfig(app), cb, pools[1], 2)
        // `awaitTermination` returning true shows the second pool was shut down after delivering
        // its result, so `log` is complete before the assertion.
        assertTrue(pools[1].awaitTermination(5, TimeUnit.SECONDS))
        assertEquals(listOf("EmojiCompat font provider not available on this device.", "font"), log)
        assertTrue(pools[0].isShutdown)
    }

    // Kind 3 builds an `AppInfo` from the request. Plugin constants come from every plugin
    // registered with `FlutterFirebasePluginRegistry`, keyed by the registered name.
    @Test fun appInfo() {
        FlutterFirebasePluginRegistry.registerPlugin("p") { mapOf("k" to 1) }
        val ch = ResultChannel()
        run(AppRegistry(), AppRequest("a", mapOf("o" to null), true), ch, 3)
        val info = ch.result as AppInfo
        assertEquals(listOf("a", mapOf("o" to null), true, mapOf("p" to mapOf("k" to 1))),
            listOf(info.name, info.options, info.dataCollectionEnabled, info.pluginConstants))
        // A request with a null name and one whose app was already deleted both fail the channel
        // with `IllegalStateException` instead of throwing from `run`.
        for (app in listOf(AppRequest(null, mapOf(), null), AppRequest("d", mapOf(), null).apply { delete() })) {
            val c = ResultChannel()
            run(AppRegistry(), app, c, 3)
            assertTrue(c.exception is IllegalStateException)
        }
    }

    // Kind 5 uses whichever of the first and third arguments applies. A non-null state goes to
    // `onResult`. A null state with a list goes to `onResults`, so `log` holds the state and then
    // the list.
    @Test fun channelState() {
        val reg = ListenerRegistry(object : ResultListener {
            override fun onResult(state: ChannelState) { log += state }
            override fun onResults(results: List<*>?) { log += results }
        })
        val s = ChannelState()
        run(s, reg, null, 5)
        run(null, reg, listOf(1), 5)
        assertEquals(listOf(s, listOf(1)), log)
    }

    // Kind 6 looks up an instance by the id in the third argument. The id "x" matches nothing and
    // adds no observation. The id "b" attaches the observer to that instance's holder, which
    // reports its current 5 and then the later 6.
    @Test fun observePluginInstance() {
        fun inst(id: String, h: StateHolder?) = object : PluginInstance {
            override fun id() = id
            override fun state() = h
        }
        val h = StateHolder().apply { value = 5 }
        val list = arrayListOf<PluginInstance?>(inst("a", null), inst("b", h))
        val obs = F_2 { log += it }
        run(list, obs, "x", 6)
        run(list, obs, "b", 6)
        h.value = 6
        assertEquals(listOf<Any?>(5, 6), log)
    }

    // The closed session under kind 9 runs the first runnable; the preview holder under kind 14
    // runs the second, giving `log` the order 1, 2.
    @Test fun closedOrOpen() {
        val r1 = Runnable { log += 1 }; val r2 = Runnable { log += 2 }
        run(SessionHolder { }.apply { closed = true }, r1, r2, 9)
        run(PreviewHolder { }, r1, r2, 14)
        assertEquals(listOf(1, 2), log)
    }

    // The three-argument constructor submits the pending request through the holder's callback. If
    // the callback returns normally, the `Completer` completes with null. If it throws, the
    // `Completer` completes exceptionally and nothing escapes `run()`.
    @Test fun submitCaptureRequest() {
        val req = PendingRequest(0, true, core.CaptureConfig.EMPTY, listOf())
        val ok = Completer(); val bad = Completer()
        DispatchTask(SessionHolder { log += it }, req, ok).run()
        DispatchTask(PreviewHolder { throw IllegalStateException("closed") }, req, bad).run()
        assertEquals(listOf(req), log)
        assertNull(ok.get())
        assertTrue(bad.isCompletedExceptionally)
    }

    // Kind 11 passes the target and map entry to the dispatcher as one pair. Kind 12 reports
    // "code" and "msg" as an error with null details, and does nothing when the reporter is null.
    @Test fun listenerDispatchAndErrorReport() {
        val t = object : DispatchTarget {}; val e = mapOf<Any, Any>(1 to 2).entries.first()
        run(ListenerDispatcher { a, b -> log.add(listOf(a, b)) }, t, e, 11)
        val rep = object : ErrorReporter {
            override fun success(result: Any?) {}
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { log.add(listOf(errorCode, errorMessage, errorDetails)) }
            override fun notImplemented() {}
        }
        run(rep, "code", "msg", 12)
        run(null, "code", "msg", 12)
        assertEquals(listOf(listOf(t, e), listOf("code", "msg", null)), log)
    }

    // `startViewTransition` keeps the removed view attached to its parent, which the `assertSame`
    // confirms. Kind 17 then ends the transition, which detaches the view. It also completes the
    // operation and leaves no running operations on its controller.
    @Test fun endViewTransitionAndDeliverImage() {
        val ctl = d0_2(); val op = f_2(OperationOwner(ctl))
        val box = FrameLayout(RuntimeEnvironment.getApplication()); val v = android.view.View(box.context)
        box.addView(v); box.startViewTransition(v); box.removeView(v)
        assertSame(box, v.parent)
        run(box, v, op, 17)
        assertTrue(v.parent == null && op.complete && ctl.running.isEmpty())
        val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); val out = media.SurfaceOutput()
        // Kind 18 hands the bitmap and the output object unchanged to the holder's loader
        // callback.
        run(ImageLoaderHolder { b, o -> log.add(listOf(b, o)) }, bmp, out, 18)
        assertEquals(listOf(listOf(bmp, out)), log)
    }

    // The camera allows one AF region, one AE region and no AWB regions. The session is created
    // with the argument 2, and its executor must be shut down at the end because the session
    // schedules timeout and auto-cancel futures on it.
    @Test fun focusAndMetering() {
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).apply {
            set(CC.CONTROL_MAX_REGIONS_AF, 1); set(CC.CONTROL_MAX_REGIONS_AE, 1); set(CC.CONTROL_MAX_REGIONS_AWB, 0)
            set(CC.CONTROL_AF_AVAILABLE_MODES, intArrayOf(0, 1)); set(CC.CONTROL_AE_AVAILABLE_MODES, intArrayOf(0, 1))
        }
        val cam = DeviceCamera(CropState(ActiveArray(Rect(0, 0, 4000, 3000))), cc)
        val s = MeteringSession(cam, Executors.newSingleThreadScheduledExecutor(), 2)
        val pt = listOf(MeteringPoint(0.5f, 0.5f, 0.1f))
        // Unwraps the cause from `join()`, which wraps the failure, so tests can check the
        // original exception type and message.
        fun err(c: Completer) = runCatching { c.join() }.exceptionOrNull()?.cause
        val c0 = Completer(); val c1 = Completer(); val c2 = Completer(); val c3 = Completer()
        // Before the session is marked active, kind 28 fails the completer with a `CameraError`
        // instead of starting metering.
        run(s, c0, CameraParams(pt, pt, pt, 3000), 28)
        assertEquals("Camera is not active.", (err(c0) as CameraError).message)
        s.active = true
        // A metering point at x = 2 lies outside the normalized range and fails with
        // `IllegalArgumentException`.
        run(s, c2, CameraParams(listOf(MeteringPoint(2f, 0f, 1f)), null, pt, 0), 28)
        assertTrue(err(c2) is IllegalArgumentException)
        // Starting a second metering run while c1 is pending cancels c1 with a message and makes
        // c3 the session's current completer, which is still not done.
        run(s, c1, CameraParams(pt, pt, pt, 3000), 28)
        run(s, c3, CameraParams(pt, pt, pt, 3000), 28)
        assertEquals("Cancelled by another startFocusAndMetering()", err(c1)?.message)
        assertEquals(listOf(false, true), listOf(c3.isDone, s.completer === c3))
        assertEquals(2L, cam.sessionStamp())
        // Both accepted starts issued a request with AF trigger value 1. The second request also
        // holds AE mode 1 at `HIGH_PRIORITY_REQUIRED` priority.
        assertEquals(listOf(1, 1), cam.requests.map { it.options[keyOf(CaptureRequest.CONTROL_AF_TRIGGER)] })
        assertEquals(Priority.HIGH_PRIORITY_REQUIRED to 1, cam.requests[1].options.options[keyOf(CaptureRequest.CONTROL_AE_MODE)])
        // The point (0.5, 0.5) with size 0.1 on the 4000×3000 active array centres at (2000, 1500)
        // with a 400×300 box, giving 1800..2200 by 1350..1650.
        assertEquals(Rect(1800, 1350, 2200, 1650), s.afRegions!!.single().rect)
        // Region counts follow the per-camera maxima set above: one AE region and zero AWB
        // regions.
        assertEquals(listOf(1, 0, 2), listOf(s.aeRegions!!.size, s.awbRegions!!.size, s.sequence.toInt()))
        assertTrue(s.focusRequested && !s.focusSettled && s.listener in cam.callbacks.listeners)
        assertTrue(s.timeoutFuture != null && s.autoCancelFuture != null)
        s.executor.shutdownNow()
    }

    // Re-fetches the Robolectric application on each access.
    private val app get() = RuntimeEnvironment.getApplication()


    // Kind 1 writes the value through the holder's client and completes the channel with null. A
    // null holder surfaces as a `NullPointerException` on the channel, not a thrown one.
    @Test
    fun analyticsValue() {
        val s = MeasurementService()
        val ch = ResultChannel()
        run(AnalyticsHolder(AnalyticsClient(s)), "v", ch, 1)
        assertEquals("v", s.value)
        assertTrue(ch.isComplete && ch.result == null)
        val bad = ResultChannel()
        run(null, "v", bad, 1)
        assertTrue(bad.exception is NullPointerException)
    }

    @Test
    fun messagingAutoInit() {
        for (on in listOf(true, false)) {
            val ch = ResultChannel()
            run(MessagingPlugin(), mapOf("enabled" to on), ch, 4)
            assertEquals(mapOf("isAutoInitEnabled" to on), ch.result)
            assertEquals(on, FirebaseMessaging.c().e.e())
        }
        val ch = ResultChannel()
        run(MessagingPlugin(), HashMap<String, Any>(), ch, 4)
        assertTrue(ch.exception is NullPointerException)
    }

    @Test
    fun webViewClientCallbacks() {
        val m = DartMessenger()
        val sent = ArrayList<Any?>()
        val reg = InstanceRegistry()
        val h = InstanceHandle(WebViewClientApi(ApiRegistrar(reg, m, null)))
        val v = WebView(app)
        val rr = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null }
        val cr = object : ClientCertRequest() {
            override fun getKeyTypes() = null
            override fun getPrincipals() = null
            override fun getHost() = ""
            override fun getPort() = 0
            override fun proceed(k: PrivateKey?, c: Array<X509Certificate>?) {}
            override fun ignore() {}
            override fun cancel() {}
        }
        for (c in listOf("onReceivedClientCertRequest", "requestLoading"))
            m.setMessageHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.$c", { msg: Any?, _: (Any?) -> Unit -> sent += msg })
        for (i in 0..1) {
            run(h, v, cr, 7)
            run(h, v, rr, 8)
            reg.addInstance(h)
        }
        val all = sent.flatMap { it as List<*> }
        // Exactly six arguments arrive in total, and each is the identical object in the order
        // handle, view, cert request, handle, view, resource request.
        assertTrue(all.size == 6 && all.zip(listOf(h, v, cr, h, v, rr)).all { (a, b) -> a === b })
    }

    @Test
    fun intentWithResult() {
        val i = Intent("a")
        var got: Intent? = null
        val ch = ResultChannel()
        run(IntentHandler { got = it }, i, ch, 15)
        assertSame(i, got)
        assertTrue(ch.isComplete)
        val ch2 = ResultChannel()
        assertThrows(IllegalStateException::class.java) { run(IntentHandler { throw IllegalStateException() }, i, ch2, 15) }
        assertTrue(ch2.isComplete && ch2.result == null)
    }

    @Test
    fun previewQueue() {
        var n = 0
        val out = PipelineOutput(PreviewOptions())
        val p = PreviewPipeline(PipelineContext({ ++n }, out))
        val r1 = Route()
        val r3 = Route()
        run(p, DataSource().addAll(listOf(r1, Route())), r3, 16)
        assertEquals(2, out.queue!!.size)
        val cur = out.current!!
        run(p, DataSource(), Route(), 16)
        assertTrue(out.queue!!.isEmpty())
        assertSame(r1, out.head)
        assertSame(r3, out.last)
        assertSame(cur, out.current)
        assertEquals(2, out.snapshot)
    }

    @Test
    fun responseStatus() {
        val got = ArrayList<StatusInfo>()
        val st = RequestState(RequestMachine(DataSource()), EventQueue().apply { add({ s: StatusInfo -> got += s }) })
        val h = ResponseHandler(RequestParams(null, null), RequestClient(st))
        st.phase = 3
        st.current = 1
        val s = StatusInfo(200)
        run(h, DataSource().addAll(listOf("a")), s, 19)
        assertEquals(listOf(s), got)
        assertEquals(listOf("a"), st.machine.builder.build())
        assertEquals(0, st.phase)
        assertNull(st.current)
        // With phase 2 and a pending result, status 7003 moves both the machine state and the
        // phase to 6. It clears the pending result and the builder, and notifies no listener.
        st.phase = 2
        st.pendingResult = 1
        run(h, DataSource().addAll(listOf("b")), StatusInfo(7003), 19)
        assertEquals(6, st.machine.state)
        assertEquals(6, st.phase)
        assertNull(st.pendingResult)
        assertTrue(st.machine.builder.build().isEmpty())
        assertEquals(1, got.size)
        // The same status in phase 0 does reach the listener, raising the count to 2.
        st.phase = 0
        run(h, DataSource(), StatusInfo(7003), 19)
        assertEquals(2, got.size)
    }

    @Test
    fun analyticsPluginCallsAndCameraMessage() {
        val ctx = app
        val j = J0_2()
        val d = PluginErrorDetails()
        run(j, d, "m", 20)
        assertEquals(listOf(d to "m"), j.reported)
        val b = b0_2()
        val lc = AppMetricaLibraryAdapterConfig()
        run(b, ctx, lc, 21)
        assertEquals(ctx to lc, b.activation)
        val s = s1_2()
        val c = AppMetricaConfig()
        run(s, ctx, c, 22)
        assertEquals(ctx to c, s.activation)
        var m: io.flutter.plugins.camera.r_2? = null
        run(io.flutter.plugins.camera.F_2 { m = it }, "code", "desc", 23)
        assertEquals("code" to "desc", m!!.code to m!!.message)
    }

    @Test
    fun playbackContent() {
        val reg = ContentRegistry()
        val r = Renderer(RendererManager(reg))
        val cfg = SessionConfig(r)
        val h = EventHolder(EventHost(cfg))
        val c = Any()
        run(h, "L", EventData("k", c), 24)
        assertEquals("L", cfg.label)
        assertEquals(mapOf("k" to c), r.shown)
        run(h, "M", EventData("j", null), 24)
        assertEquals(setOf("k"), reg.entries.keys)
    }

    @Test
    fun externalParser() {
        val md = Metadata()
        run(ExternalParser(mapOf(Regex("Title: (.*)") to "title")), "x\nTitle: Hi\n".byteInputStream(), md, 25)
        assertEquals("Hi", md.get("title"))
    }

    @Test
    fun eventScheduling() {
        val logs = ArrayList<String>()
        EventScheduler.LOGGER.addHandler(object : Handler() {
            override fun publish(r: LogRecord) { logs += r.message }
            override fun flush() {}
            override fun close() {}
        })
        val reg = BackendRegistry()
        val store = EventStore()
        val sch = EventScheduler(reg, store)
        val d = EventPayload()
        reg.register("x", Transport { d })
        reg.register("z", Transport { error("boom") })
        val env = EventEnvelope("x")
        for (e in listOf(env, EventEnvelope("y"), EventEnvelope("z"))) DispatchTask(sch, e, reg, EventPayload()).run()
        assertEquals(listOf(env to d), store.events)
        assertEquals(listOf("Transport backend 'y' is not registered", "Error scheduling event boom"), logs)
    }

    @Test
    fun surfaceTask() {
        val posted = ArrayList<Runnable>()
        val outputs = listOf(SurfaceOutput(), SurfaceOutput())
        val configs = listOf(StreamConfig(), StreamConfig())
        for (i in 0..1) run(BindingHolder(outputs[i]), TaskSink { posted += it }, configs[i], 27)
        posted.forEach { it.run() }
        assertEquals(configs, outputs.map { it.config })
        assertThrows(NullPointerException::class.java) { run(BindingHolder(null), TaskSink { posted += it }, configs[0], 27) }
        assertEquals(2, posted.size)
    }

    @Test
    fun surfacePrepared() {
        var got: Surface? = null
        val s = Surface(SurfaceTexture(0))
        run(SurfaceListenerHolder { _, sf -> got = sf }, null, s, 99)
        assertSame(s, got)
    }
}
