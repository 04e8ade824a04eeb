package app.dispatch

import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Surface
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.tasks.IntentHandler
import collect.DataSource
import com.google.android.gms.internal.measurement.AnalyticsClient
import com.google.android.gms.internal.measurement.MeasurementService
import com.google.firebase.messaging.FirebaseMessaging
import events.EventEnvelope
import events.EventPayload
import io.appmetrica.analytics.*
import io.appmetrica.analytics.impl.*
import io.appmetrica.analytics.plugins.PluginErrorDetails
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugins.camera.*
import java.lang.reflect.Proxy
import java.security.PrivateKey
import java.security.cert.X509Certificate
import java.util.logging.Handler
import java.util.logging.LogRecord
import media.PreviewOptions
import media.StreamConfig
import media.SurfaceOutput
import messaging.MessagingPlugin
import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.*
import playback.*
import plugins.AnalyticsHolder
import processing.BackendRegistry
import requests.*
import results.ResultChannel
import scheduling.EventScheduler
import store.EventStore
import surfaces.SurfaceListenerHolder
import tracks.Route
import transport.Transport
import video.*
import webview.*

@RunWith(RobolectricTestRunner::class)
class DispatchTaskBTest {
    private val app get() = RuntimeEnvironment.getApplication()

    private fun run(a: Any?, b: Any?, c: Any?, k: Int) = DispatchTask(a, b, c, k).run()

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
        st.phase = 2
        st.pendingResult = 1
        run(h, DataSource().addAll(listOf("b")), StatusInfo(7003), 19)
        assertEquals(6, st.machine.state)
        assertEquals(6, st.phase)
        assertNull(st.pendingResult)
        assertTrue(st.machine.builder.build().isEmpty())
        assertEquals(1, got.size)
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
        var m: r_2? = null
        run(F_2 { m = it }, "code", "desc", 23)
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
        val o = SurfaceOutput()
        val c = StreamConfig()
        run(BindingHolder(o), TaskSink { posted += it }, c, 27)
        val t = posted.single() as SurfaceTask
        assertSame(o, t.output)
        assertSame(c, t.config)
        assertThrows(NullPointerException::class.java) { run(BindingHolder(null), TaskSink { posted += it }, c, 27) }
        assertEquals(1, posted.size)
    }

    @Test
    fun surfacePrepared() {
        var got: Surface? = null
        val s = Surface(SurfaceTexture(0))
        run(SurfaceListenerHolder { _, sf -> got = sf }, null, s, 99)
        assertSame(s, got)
    }
}
