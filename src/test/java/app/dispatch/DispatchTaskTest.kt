package app.dispatch

import android.graphics.Bitmap
import android.graphics.Rect
import android.hardware.camera2.CameraCharacteristics as CC
import android.hardware.camera2.CaptureRequest
import android.widget.FrameLayout
import androidx.fragment.app.OperationOwner
import androidx.fragment.app.d0_2
import androidx.fragment.app.f_2
import androidx.lifecycle.F_2
import androidx.lifecycle.StateHolder
import apps.AppRequest
import appcore.AppInfo
import appcore.AppRegistry
import camera.CameraParams
import camera.ChannelState
import camera.MeteringPoint
import camera.PendingRequest
import capture.ActiveArray
import capture.CropState
import capture.MeteringSession
import capture.SessionCamera
import core.ListenerRegistry
import core.PluginInstance
import core.Priority
import core.ResultListener
import emoji.FontProviderConfig
import futures.Completer
import futures.RequestItem
import images.ImageLoaderHolder
import io.flutter.plugins.firebase.core.FlutterFirebasePluginRegistry
import listeners.ListenerDispatcher
import loading.LoadCallback
import options.ResultFactory.Companion.keyOf
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf
import preview.PreviewHolder
import processor.DispatchTarget
import processor.SessionHolder
import results.ResultChannel
import states.CameraError
import views.ErrorReporter
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DispatchTaskTest {
    private val log = ArrayList<Any?>()
    private fun run(a: Any?, b: Any?, c: Any?, kind: Int) = DispatchTask(a, b, c, kind).run()

    @Test fun requestDone() {
        val m = RequestMonitor(); val a = RequestItem(); val b = RequestItem()
        m.items += listOf(a, b)
        run(m, null, a, 0)
        assertEquals(listOf(b), m.items)
        assertEquals(1, ShadowLog.getLogsForTag("RequestMonitor").size)
    }

    @Test fun emojiFontLoadWithoutProvider() {
        val pool = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        val cb = object : LoadCallback {
            override fun onFailed(error: Throwable) { log += error.message }
            override fun onLoaded(result: Any?) { log += result }
        }
        run(FontProviderConfig(RuntimeEnvironment.getApplication()), cb, pool, 2)
        assertEquals(listOf("EmojiCompat font provider not available on this device."), log)
        assertTrue(pool.isShutdown)
    }

    @Test fun appInfo() {
        FlutterFirebasePluginRegistry.registerPlugin("p") { mapOf("k" to 1) }
        val ch = ResultChannel()
        run(AppRegistry(), AppRequest("a", mapOf("o" to null), true), ch, 3)
        val info = ch.result as AppInfo
        assertEquals(listOf("a", mapOf("o" to null), true, mapOf("p" to mapOf("k" to 1))),
            listOf(info.name, info.options, info.dataCollectionEnabled, info.pluginConstants))
        for (app in listOf(AppRequest(null, mapOf(), null), AppRequest("d", mapOf(), null).apply { delete() })) {
            val c = ResultChannel()
            run(AppRegistry(), app, c, 3)
            assertTrue(c.exception is IllegalStateException)
        }
    }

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

    @Test fun closedOrOpen() {
        val r1 = Runnable { log += 1 }; val r2 = Runnable { log += 2 }
        run(SessionHolder { }.apply { closed = true }, r1, r2, 9)
        run(PreviewHolder { }, r1, r2, 14)
        assertEquals(listOf(1, 2), log)
    }

    @Test fun submitCaptureRequest() {
        val req = PendingRequest(0, true, core.CaptureConfig.EMPTY, listOf())
        val ok = Completer(); val bad = Completer()
        DispatchTask(SessionHolder { log += it }, req, ok).run()
        DispatchTask(PreviewHolder { throw IllegalStateException("closed") }, req, bad).run()
        assertEquals(listOf(req), log)
        assertNull(ok.get())
        assertTrue(bad.isCompletedExceptionally)
    }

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

    @Test fun endViewTransitionAndDeliverImage() {
        val ctl = d0_2(); val op = f_2(OperationOwner(ctl))
        run(FrameLayout(RuntimeEnvironment.getApplication()), null, op, 17)
        assertTrue(op.complete && ctl.running.isEmpty())
        val bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); val out = media.SurfaceOutput()
        run(ImageLoaderHolder { b, o -> log.add(listOf(b, o)) }, bmp, out, 18)
        assertEquals(listOf(listOf(bmp, out)), log)
    }

    @Test fun focusAndMetering() {
        val cc = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(cc).apply {
            set(CC.CONTROL_MAX_REGIONS_AF, 1); set(CC.CONTROL_MAX_REGIONS_AE, 1); set(CC.CONTROL_MAX_REGIONS_AWB, 0)
            set(CC.CONTROL_AF_AVAILABLE_MODES, intArrayOf(0, 1)); set(CC.CONTROL_AE_AVAILABLE_MODES, intArrayOf(0, 1))
        }
        val cam = object : SessionCamera(CropState(ActiveArray(Rect(0, 0, 4000, 3000))), cc) {
            override fun sessionStamp() = 7L
            override fun submitRequests(requests: List<PendingRequest>) { log.addAll(requests) }
        }
        val s = MeteringSession(cam, Executors.newSingleThreadScheduledExecutor(), 2)
        val pt = listOf(MeteringPoint(0.5f, 0.5f, 0.1f))
        fun err(c: Completer) = runCatching { c.join() }.exceptionOrNull()?.cause
        val c0 = Completer(); val c1 = Completer(); val c2 = Completer(); val c3 = Completer()
        run(s, c0, CameraParams(pt, pt, pt, 3000), 28)
        assertEquals("Camera is not active.", (err(c0) as CameraError).message)
        s.active = true
        run(s, c2, CameraParams(listOf(MeteringPoint(2f, 0f, 1f)), null, pt, 0), 28)
        assertTrue(err(c2) is IllegalArgumentException)
        s.completer = c1
        run(s, c3, CameraParams(pt, pt, pt, 3000), 28)
        assertEquals("Cancelled by another startFocusAndMetering()", err(c1)?.message)
        assertEquals(listOf(false, true), listOf(c3.isDone, s.completer === c3))
        val o = (log.single() as PendingRequest).options
        assertEquals(1, o[keyOf(CaptureRequest.CONTROL_AF_TRIGGER)])
        assertEquals(Priority.HIGH_PRIORITY_REQUIRED to 1, o.options[keyOf(CaptureRequest.CONTROL_AE_MODE)])
        assertEquals(Rect(1800, 1350, 2200, 1650), s.afRegions!!.single().rect)
        assertEquals(listOf(1, 0, 1L), listOf(s.aeRegions!!.size, s.awbRegions!!.size, s.sequence))
        assertTrue(s.focusRequested && !s.focusSettled && s.listener in cam.callbacks.listeners)
        assertTrue(s.timeoutFuture != null && s.autoCancelFuture != null)
        s.executor.shutdownNow()
    }
}
