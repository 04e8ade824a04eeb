/*
 * Tests the callback interfaces that `DelayedTask` implements. These include task completion,
 * metrics iteration, factory creation, future attachment, channel replies, GL stream setup and
 * auth results. The three-argument constructor pairs a target and an argument with a kind number
 * that picks the behavior; some tests use a two-argument form. `metrics()` builds a
 * `MetricsListener` whose `MediaMetricsManager` is a dynamic proxy. Every `report*` call on it
 * appends its second argument to `events`, so tests assert on the reported event objects.
 * `iterate` builds a collector that marks the given flags and runs `onIterationFinished`, which
 * flushes pending errors, formats and state to those events.
 */
package app.plugin

import analytics.*
import android.content.Intent
import android.net.ConnectivityManager
import android.media.metrics.*
import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import app.tasks.IntentHandler
import authreply.AuthResultCallback
import bridge.ResultSink
import camera.*
import channel.PigeonChannel
import components.Component
import compress.VideoQuality
import compression.*
import datasource.HttpResponseException
import datasource.NetworkDataException
import errors.ChannelError
import futures.Completer
import gl.InputFormat
import io.flutter.embedding.engine.dart.DartMessenger
import io.appmetrica.analytics.impl.Xo
import io.flutter.plugins.localauth.c_2
import io.flutter.plugins.localauth.f_2
import loading.MediaLoadData
import media.*
import messaging.MethodResult
import notifications.PendingRegistry
import observers.Output
import observers.OutputListener
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrace
import player.*
import preview.PreviewOutput
import render.SurfaceProcessor
import replies.ReplyFuture
import requests.EventQueue
import requests.StatusInfo
import support.PlatformValue
import support.ProgressFlag
import tasks.PendingTask
import transform.CompressionException
import transform.ExportSession
import versions.LibraryVersion
import java.io.File
import java.lang.reflect.Proxy
import java.util.Timer
import java.util.concurrent.CompletableFuture

@RunWith(RobolectricTestRunner::class)
class DelayedTaskTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = mutableListOf<Any>()

    /**
     * The proxy returns null for every method and records only methods whose names start with
     * "report".
     */
    private fun metrics() = MetricsListener(app, PlaybackSession("s", MediaMetricsManager(Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(IMediaMetricsManager::class.java)) { _, m, a ->
        if (m.name.startsWith("report")) events += a[1]; null } as IMediaMetricsManager, 0)), SessionManager(), 0)

    /**
     * Every flag is marked set and mapped to the same event time. The playback info carries state
     * 3, which is what later appears in the reported state event.
     */
    private fun iterate(m: MetricsListener, t: EventTime, vararg flags: Int) {
        val col = AnalyticsCollector()
        val f = SparseBooleanArray()
        for (k in flags) { f.put(k, true); col.eventTimes.put(k, t) }
        val info = PlaybackInfo(TrackSelectorResult(Tracks(listOf())), 3, true)
        DelayedTask(col, PlayerImpl(info), 0).onIterationFinished(m, EventFlags(f))
    }

    /**
     * Kind 0 forwards the task value. Kind 2 reports success with null even though the task holds
     * "v". Kind 3 reports a failed task through `error` with the exception's message.
     */
    @Test fun taskResultForwarding() {
        val got = mutableListOf<Any?>()
        val r = object : PluginResult {
            override fun success(value: Any?) { got += value }
            override fun error(code: String, message: String?, details: Any?) { got += message }
        }
        DelayedTask(Any(), r, 0).onComplete(PendingTask("v"))
        DelayedTask(Any(), r, 2).onComplete(PendingTask("v"))
        DelayedTask(Any(), r, 3).onComplete(PendingTask(null, Exception("bad")))
        assertEquals(listOf("v", null, "bad"), got)
    }

    /**
     * Kind 12 reports a failure with the code "firebase_messaging" and a details map holding code
     * "unknown". When the task has no exception, the message is null and the details fall back to
     * a fixed text.
     */
    @Test fun messagingToken() {
        val got = mutableListOf<Any?>()
        val r = object : MethodResult {
            override fun success(result: Any?) { got += result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { got.add(listOf(errorCode, errorMessage, errorDetails)) }
            override fun notImplemented() {}
        }
        DelayedTask(Any(), r, 12).onComplete(PendingTask("tok"))
        DelayedTask(Any(), r, 12).onComplete(PendingTask(null, RuntimeException("boom")))
        DelayedTask(Any(), r, 12).onComplete(PendingTask(null, null, false))
        assertEquals(listOf("tok", listOf("firebase_messaging", "boom", mapOf("code" to "unknown", "message" to "boom")),
            listOf("firebase_messaging", null, mapOf("code" to "unknown", "message" to "An unknown error has occurred."))), got)
    }

    /**
     * Kind 10 passes the stored intent to the handler even when the completed task carries no
     * value.
     */
    @Test fun intentOnCompletion() {
        var got: Intent? = null
        val intent = Intent("a")
        DelayedTask(IntentHandler { got = it }, intent, 10).onComplete(PendingTask(null))
        assertSame(intent, got)
    }

    /**
     * Kind 24 records a load's format as pending. The event time with period "p" sets the audio
     * format with the session id for ("tl", "p"). The second load, with no period, leaves the text
     * format unset.
     */
    @Test fun formatLoadEvent() {
        val m = metrics()
        val f = TrackFormat(-1)
        DelayedTask(EventTime("tl", "p"), MediaLoadData(1, f, 2), 24).invoke(m)
        DelayedTask(EventTime("tl", null), MediaLoadData(3, f, 2), 24).invoke(m)
        val u = m.pendingAudioFormat!!
        assertSame(f, u.value)
        assertEquals(m.sessionManager.getSessionId("tl", "p"), u.sessionId)
        assertNull(m.pendingTextFormat)
    }

    /**
     * A capacity error makes the job retry. That retry reports "Video file not found" and then
     * progress 0, and it deletes the existing output file. The main looper is idled so the
     * callbacks posted to its handler run.
     */
    @Test fun compressionFailure() {
        val progress = mutableListOf<Any>()
        val cb = object : CompressionCallback {
            override fun onError(message: String) { progress += message }
            override fun onSuccess(result: compress.CompressionResult) {}
            override fun onProgress(percent: Int) { progress += percent }
        }
        val out = File(app.cacheDir, "o.mp4").apply { writeText("x") }
        val c = VideoCompressor(app.cacheDir, Handler(Looper.getMainLooper()))
        val job = CompressionJob(c, out, cb, 0, CompressionOptions(VideoQuality.entries[0]), VideoSource("/none", 0, 0, 0))
        DelayedTask(ExportSession(Thread.currentThread(), Timer()), CompressionException(VideoCompressor.CAPACITY_ERROR, null), 0).invoke(job)
        shadowOf(Looper.getMainLooper()).idle()
        // the retry at the next quality finds no input file
        assertEquals(listOf("Video file not found", 0), progress)
        assertFalse(out.exists())
    }

    /**
     * Kind 27 delivers its status only when the queue is flushed, and it reaches the listener as
     * the same object.
     */
    @Test fun statusTask() {
        val q = EventQueue()
        var got: Any? = null
        q.add { s: StatusInfo -> got = s }
        val status = StatusInfo(1)
        q.enqueue(-1, DelayedTask(Any(), status, 27))
        q.flush()
        assertSame(status, got)
    }

    /**
     * With the watch feature present, kind 25 creates a version entry whose value is "watch".
     */
    @Test fun libraryVersion() {
        shadowOf(app.packageManager).setSystemFeature("android.hardware.type.watch", true)
        assertEquals(LibraryVersion("lib", "watch"), DelayedTask("lib", PlatformValue(2), 25).create { app })
    }

    /**
     * The factory runs inside a trace section named by the first argument, and the section is
     * closed by the time `create` returns.
     */
    @Test fun tracedFactory() {
        assertEquals("made", DelayedTask("name", Component { "made" }, 0).create { null })
        assertEquals("name", ShadowTrace.getPreviousSections().last())
        assertTrue(ShadowTrace.getCurrentSections().isEmpty())
    }

    /**
     * `attach` returns a description string. For the surface-request form, it stores the completer
     * in the reference. GL renderer init completes the completer after the pipeline is
     * initialized. Camera init with an inline executor completes at once and keeps the given
     * config.
     */
    @Test fun futureWiring() {
        val ref = java.util.concurrent.atomic.AtomicReference<Any?>()
        val h = SurfaceRequestHandle { true }
        val done = Completer()
        assertEquals("SurfaceRequest-surface-recreation(${h.hashCode()})", DelayedTask(h, ref, 15).attach(done))
        assertSame(done, ref.get())
        val p = SurfaceProcessor()
        assertEquals("Init GlRenderer", DelayedTask(p, RenderSettings()).attach(done))
        done.get()
        assertTrue(p.pipeline.initialized)
        val e = effects.EffectProcessor()
        val d3 = Completer()
        assertEquals("Init GlRenderer", DelayedTask(e, RenderSettings()).attach(d3))
        d3.get()
        assertTrue(e.pipeline.initialized)
        val init = CameraInitializer { it.run() }
        val cfg = androidx.fragment.app.A_2()
        val d2 = Completer()
        assertEquals("CameraX initInternal", DelayedTask(init, cfg, 13).attach(d2))
        assertTrue(d2.isDone && init.config === cfg)
    }

    /**
     * `then` removes the key from the pending map even for a failed task, and returns the same
     * task.
     */
    @Test fun pendingKeyCleanup() {
        val reg = PendingRegistry()
        reg.pendingTasks["k"] = 1
        val t = PendingTask(null, Exception())
        assertSame(t, DelayedTask(reg, "k", 0).then(t))
        assertTrue(reg.pendingTasks.isEmpty())
    }

    /**
     * The flag is cleared before the sink receives the two values.
     */
    @Test fun unzipResult() {
        val flag = ProgressFlag().apply { running = true }
        var got: Any? = null
        DelayedTask(flag, ResultSink { a, b -> got = listOf(flag.running, a, b) }, 0).unzip("a", "b")
        assertEquals(listOf(false, "a", "b"), got)
    }

    /**
     * With no handler, the first send fails with a connection error. A three-element reply becomes
     * an error with code, message and details. A one-element reply completes with the list itself.
     */
    @Test fun channelReply() {
        val errs = mutableListOf<ChannelError>()
        val done = mutableListOf<Any?>()
        val t = DelayedTask(object : ReplyFuture {
            override fun complete(result: Any?) { done += result }
            override fun completeWithError(error: ChannelError) { errs += error }
        }, "chan", 0)
        val m = DartMessenger(); val channel = PigeonChannel(m, "chan", null, null)
        channel.send("call", t)
        for (reply in listOf(listOf("c", "m", "d"), listOf("ok"))) {
            m.setMessageHandler("chan") { _: Any?, r: (Any?) -> Unit -> r(reply) }
            channel.send("call", t)
        }
        assertEquals("Unable to establish connection on channel: chan.", errs[0].message)
        assertEquals(listOf("c", "m", "d"), listOf(errs[1].code, errs[1].message, errs[1].details))
        assertEquals(2, errs.size)
        assertEquals(listOf("ok"), done)
    }

    /**
     * Kinds 14 and 3 each pass the given output to their listener, so both outputs arrive in call
     * order.
     */
    @Test fun outputRelay() {
        val got = mutableListOf<Output>()
        val src = OutputSource()
        val pre = PreviewOutput()
        DelayedTask(src, OutputListener { got += it }, 14).onOutput(pre)
        DelayedTask(pre, OutputListener { got += it }, 3).onOutput(src)
        assertEquals(listOf(src, pre), got)
    }

    /**
     * `onStreamInfo` throws before the processor is initialized. Once it runs as a task enqueued
     * on the processor, it sets the YUV input format and builds a program. A repeat call after the
     * program is cleared leaves it null. A call from the test thread with `StreamInfo(false)`
     * throws again.
     */
    @Test fun streamInputFormat() {
        val p = SurfaceProcessor()
        val t = DelayedTask(p, SurfaceRequestHandle { true }, 0)
        assertThrows(IllegalStateException::class.java) { t.onStreamInfo(StreamInfo(true)) }
        val done = Completer()
        DelayedTask(p, RenderSettings()).attach(done)
        done.get()
        val r = CompletableFuture<Any?>()
        p.enqueue({ r.complete(runCatching { t.onStreamInfo(StreamInfo(true)) }.exceptionOrNull()) }, Xo(5))
        assertNull(r.get())
        assertEquals(InputFormat.YUV, p.pipeline.inputFormat)
        assertNotNull(p.pipeline.program)
        p.pipeline.program = null
        val again = CompletableFuture<Any?>()
        p.enqueue({ t.onStreamInfo(StreamInfo(true)); again.complete(p.pipeline.program) }, Xo(5))
        assertNull(again.get())
        assertThrows(IllegalStateException::class.java) { t.onStreamInfo(StreamInfo(false)) }
    }

    /**
     * A pending failure with code 1001 is reported as error code 20 with sub-code 0. One state
     * event with state 3 is reported, and the pending error is cleared after reporting.
     */
    @Test fun playbackMetrics() {
        val m = metrics()
        m.pendingError = PlaybackFailure(1001, "x", null)
        iterate(m, EventTime(null, "p"), 5)
        val err = events.filterIsInstance<PlaybackErrorEvent>().single()
        assertEquals(listOf(20, 0), listOf(err.errorCode, err.subErrorCode))
        assertEquals(3, events.filterIsInstance<PlaybackStateEvent>().single().state)
        assertNull(m.pendingError)
    }

    /**
     * Only the first auth result is passed on; the second call adds nothing.
     */
    @Test fun authResult() {
        val got = mutableListOf<f_2>()
        val t = DelayedTask(c_2(), AuthResultCallback { got += it }, 0)
        val r = f_2()
        t.onAuthResult(r)
        t.onAuthResult(f_2())
        assertEquals(listOf(r), got)
    }

    /**
     * With no active network, an HTTP 404 cause reports (5, 404), the renderer failure reports
     * (15, 0), and a network data cause reports (3, 0).
     */
    @Test fun errorEventCodes() {
        val m = metrics()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        for (e in listOf(PlaybackFailure(2, null, HttpResponseException(404)), RendererFailure(2, 1, 3, Exception()),
                PlaybackFailure(2, null, NetworkDataException(null)))) {
            m.pendingError = e
            iterate(m, EventTime(null, "p"), 5)
        }
        val codes = events.filterIsInstance<PlaybackErrorEvent>().flatMap { listOf(it.errorCode, it.subErrorCode) }
        assertEquals(listOf(5, 404, 15, 0, 3, 0), codes)
    }

    /**
     * Moving to a timeline with period "q" ends the earlier session "session-0". It makes "q"'s
     * session current and sets the media duration to the 5 from the new timeline map.
     */
    @Test fun timelineChangeFinishesSessions() {
        val m = metrics()
        val sm = m.sessionManager
        val ended = mutableListOf<String>()
        sm.listener = SessionListener { _, id -> ended += id }
        sm.updateCurrentSession(EventTime(mapOf("p" to 1L), "p"))
        m.metricsBuilder = PlaybackMetrics.Builder()
        iterate(m, EventTime(mapOf("q" to 5L), "q"), 0)
        assertEquals(listOf("session-0"), ended)
        assertEquals(sm.getSessionId(null, "q"), sm.currentSessionId)
        assertEquals(5L, m.metricsBuilder!!.build().mediaDurationMillis)
    }

    /**
     * Two loads at the same time leave pending formats. After iterating, exactly one track-change
     * event is reported, and the video format is still pending.
     */
    @Test fun pendingFormatsReported() {
        val m = metrics()
        val t = EventTime(null, "p")
        m.sessionManager.updateCurrentSession(t)
        DelayedTask(t, MediaLoadData(2, TrackFormat(-1), 0), 24).invoke(m)
        DelayedTask(t, MediaLoadData(1, TrackFormat(0), 0), 24).invoke(m)
        iterate(m, t, 5)
        val e = events.filterIsInstance<TrackChangeEvent>().single()
        // audio track, state on, first format's reason 0 sent as 1
        assertEquals(listOf(0, 1, 1), listOf(e.trackType, e.trackState, e.trackChangeReason))
        assertNotNull(m.pendingVideoFormat)
    }
}
