package app.coordination

import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import io.flutter.plugin.platform.ControllerHandler
import java.util.concurrent.TimeUnit.MILLISECONDS
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MultiRoleAdapterBTest {
  private val ctx get() = RuntimeEnvironment.getApplication()
  private val main get() = shadowOf(Looper.getMainLooper())
  private fun logged(m: String) = ShadowLog.getLogs().any { it.msg.startsWith(m) }

  class Rec(val log: MutableList<String>, val t: String) : ControllerHandler() {
    private fun r(s: Any) { log += "$t$s" }
    override fun a(l: Boolean) {}
    override fun c(i: Int, d: Int) = r("c$i")
    override fun f(n: h7.n_2, x: I6.b_2) = r("f${n.a}")
    override fun g(l: h7.l_2) = r("g")
    override fun h(i: Int, x: Double, y: Double) = r("h$i")
    override fun j(l: h7.l_2) = 7L
    override fun m(i: Int) = r("m$i")
    override fun p(m: h7.m_2) = r("p${m.a}")
    override fun q(i: Int) = r("q$i")
  }

  @Test fun platformViewRouting() {
    val log = ArrayList<String>()
    val s2 = io.flutter.plugin.platform.s_2(Rec(log, "s"))
    val r2 = io.flutter.plugin.platform.r_2().apply { p = Rec(log, "r") }
    val v = View(ctx)
    r2.v.put(5, v); s2.v.put(6, View(ctx)); s2.d += listOf(5, 6)
    val a = MultiRoleAdapter(s2, r2, 0)
    assertSame(v, a.e(5)); assertSame(s2.v[6], a.e(6))
    val res = object : I6.b_2 {}
    a.c(5, 1); a.c(6, 1); a.m(5); a.q(6); a.p(h7.m_2(5))
    a.f(h7.n_2(5), res); a.f(h7.n_2(6), res); a.h(5, 1.0, 1.0); a.h(6, 1.0, 1.0); a.g(h7.l_2())
    assertEquals(listOf("rc5", "sc6", "rm5", "sq6", "rp5", "sf6", "sh6", "sg"), log)
    assertEquals(7L, a.j(h7.l_2()))
    assertFalse(a.i(5)); assertTrue(a.i(6))
    val d = io.flutter.view.l_2()
    a.b(d); assertSame(d, s2.i.a); assertSame(d, r2.h.a)
    a.n(); assertNull(s2.i.a); assertNull(r2.h.a)
    a.a(true); assertTrue(s2.r)
  }

  @Test fun provider() {
    val memo = providers.Providers.memoize(defaults.DefaultFactory)
    val a = MultiRoleAdapter(contexts.ContextProvider(ctx, 6), memo, 23)
    val x = a.a() as m5.i_2
    assertSame(ctx, x.a); assertSame(memo.a(), x.b); assertNotSame(x, a.a())
  }

  @Test fun mediaSourceFactory() {
    val y = g2.Y_2()
    val other = object : g2.d_2 {}
    val a = MultiRoleAdapter(g2.b_2 { _, _, _, _ -> other }, y, 0)
    val w = a.k(g2.t_2(Uri.parse("ssai://x"), "d"), null, null, null) as g2.W_2
    assertSame(y, w.a); assertEquals("d", w.b)
    assertSame(other, a.k(g2.t_2(Uri.parse("https://x"), "d"), null, null, null))
  }

  private fun service(sent: MutableList<h5.v1_2>) = h5.P0_2(
    h5.p0_2(h5.MeasurementConfig(), h5.MeasurementStorage(), h5.W_2(), h5.AppIdHolder("app"))) { sent += it }

  @Test fun triggerRegistrationAndTimestamps() {
    val sent = ArrayList<h5.v1_2>()
    val s = service(sent)
    val st = (s.a as h5.p0_2).e
    st.n.l(Bundle().apply { putIntArray("uriSources", intArrayOf(1, 5)); putLongArray("uriTimestamps", longArrayOf(10, 50)) })
    val next = h5.v1_2("v", 1, 4)
    s.q += next; s.i = true; s.j = 4
    MultiRoleAdapter(s, h5.v1_2("u", 42, 3)).onSuccess(null)
    assertArrayEquals(intArrayOf(1, 3, 5), st.n.a!!.getIntArray("uriSources"))
    assertArrayEquals(longArrayOf(10, 42, 50), st.n.a!!.getLongArray("uriTimestamps"))
    assertEquals(1, s.j); assertTrue(s.i); assertEquals(listOf(next), sent)
    assertTrue(logged("Successfully registered trigger URI"))
  }

  @Test fun triggerFailureRules() {
    val sent = ArrayList<h5.v1_2>()
    val s = service(sent)
    val m = s.a as h5.p0_2
    val t = h5.v1_2("u", 42, 3)
    val a = MultiRoleAdapter(s, t)
    m.d.o[h5.F_2.T0] = false
    s.j = 4; a.onFailure(RuntimeException("x"))
    assertEquals(8, s.j); assertEquals(listOf(t), s.q.toList())
    main.idleFor(3999, MILLISECONDS); assertTrue(sent.isEmpty())
    main.idleFor(1, MILLISECONDS); assertEquals(listOf(t), sent)
    s.j = 16; a.onFailure(RuntimeException("x"))
    assertEquals(1, s.j); assertEquals(1, s.q.size); assertFalse(s.i)
    m.d.o.clear()
    a.onFailure(IllegalStateException("Background"))
    assertEquals(1, s.j); assertTrue(s.n); assertEquals(2, s.q.size)
    assertTrue(logged("registerTriggerAsync failed with retriable error"))
    s.j = 4; a.onFailure(SecurityException("denied"))
    assertEquals(42L, m.e.S()[3]); assertEquals(1, s.j); assertEquals(2, sent.size)
    assertTrue(logged("registerTriggerAsync failed. Dropping URI"))
    main.idle(); assertEquals(2, sent.size)
  }

  @Test fun cameraClose() {
    val cm = ctx.getSystemService(CameraManager::class.java)!!
    shadowOf(cm).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
    val cam = x.w_2()
    cm.openCamera("0", object : CameraDevice.StateCallback() {
      override fun onOpened(c: CameraDevice) { cam.k = c }
      override fun onDisconnected(c: CameraDevice) {}
      override fun onError(c: CameraDevice, e: Int) {}
    }, null)
    main.idle()
    val e1 = x.N_2(); val e2 = x.N_2()
    cam.q += listOf(e1, e2); cam.e = x.CameraState.CLOSING
    MultiRoleAdapter(e1, cam, 0).onSuccess(null)
    assertEquals(setOf(e2), cam.q); assertNotNull(cam.k)
    cam.e = x.CameraState.CONFIGURED
    MultiRoleAdapter(e2, cam, 0).onSuccess(null)
    assertTrue(cam.q.isEmpty()); assertNotNull(cam.k)
    cam.l = 1
    MultiRoleAdapter(e2, cam, 0).onSuccess(null)
    assertNull(cam.k)
  }

  @Test fun rtspSession() {
    val src = k1.u_2()
    val player = k1.r_2(k1.Holder(src))
    val l = k1.SessionListener(player)
    val cl = k1.m_2(l, "rtsp://h")
    val a = MultiRoleAdapter(cl)
    fun info(range: String?, vararg enc: String) = e_2(0).apply {
      b = k1.n_2()
      c = k1.E_2(range?.let { mapOf("range" to it) } ?: mapOf(),
        u5.N_2.j(enc.size, enc.map<String, Any?> { k1.c_2(k1.EncodingInfo(it)) }.toTypedArray()))
    }
    a.handleSessionInfo(info("npt=x", "h264"))
    assertEquals("SDP format error.", l.e?.message); assertTrue(player.e.isEmpty())
    a.handleSessionInfo(info(null, "mpa"))
    assertEquals("No playable track.", l.e?.message)
    a.handleSessionInfo(info("npt=1-3.5", "mpa", "h264", "pcmu"))
    assertEquals(listOf(0, 1), player.e.map { it.i })
    assertEquals(listOf("h264", "pcmu"), player.e.map { (it.b.a as k1.v_2).b.j.b })
    assertEquals(listOf<Any>(2_500_000L, true, false, false), src.p); assertTrue(cl.p)
    assertThrows(IllegalStateException::class.java) { a.onPlaybackStarted() }
    cl.o = 2; cl.s = 4_000_000
    a.onPlaybackStarted()
    assertEquals(1, cl.o); assertEquals(4000L, cl.q)
  }

  @Test fun trackLookup() {
    val q2 = o1.e0_2()
    val a = MultiRoleAdapter(intArrayOf(1, 2), arrayOf(o1.e0_2(), q2), 0)
    assertSame(q2, a.track(2))
    assertTrue(a.track(3) is w1.m_2)
    assertTrue(logged("Unmatched track of type: 3"))
  }

  @Test fun channelSetUpAndEditText() {
    val m = io.flutter.embedding.engine.dart.DartMessenger()
    assertEquals("flutter/textinput", (MultiRoleAdapter(m, 18).first as i7.q_2).b)
    MultiRoleAdapter(m, 1)
    assertEquals(setOf("flutter/textinput", "flutter/platform"), m.handlers.keys)
    val e = EditText(ctx)
    assertTrue(shadowOf(e).watchers.contains(MultiRoleAdapter(e).second))
    val f = E0.a_2.b
    MultiRoleAdapter(EditText(ctx))
    assertSame(f, E0.a_2.b); assertNotNull(f)
    assertEquals("android.text.DynamicLayout\$ChangeWatcher", E0.a_2.c?.name)
  }

  @Test fun systemChromeDecodersAndEditingState() {
    val a = MultiRoleAdapter(0, false)
    val o = MultiRoleAdapter.decodeSystemUiOverlays(a, JSONArray(listOf("SystemUiOverlay.top", "SystemUiOverlay.bottom")))
    assertEquals(listOf(h7.j_2.TOP_OVERLAYS, h7.j_2.BOTTOM_OVERLAYS), o)
    assertTrue(MultiRoleAdapter.decodeSystemUiOverlays(a, JSONArray()).isEmpty())
    assertThrows(NoSuchFieldException::class.java) { MultiRoleAdapter.decodeSystemUiOverlays(a, JSONArray(listOf("x"))) }
    assertEquals(h7.i_2.IMMERSIVE, MultiRoleAdapter.decodeSystemUiMode(a, "SystemUiMode.immersive"))
    val s = MultiRoleAdapter.decodeSystemChromeStyle(a,
      JSONObject("""{"statusBarColor":5,"statusBarIconBrightness":null,"systemNavigationBarIconBrightness":"Brightness.dark"}"""))
    assertEquals(5, s.a); assertNull(s.b); assertEquals(h7.d_2.DARK, s.e)
    assertEquals(mapOf("text" to "hi", "selectionBase" to 1, "selectionExtent" to 2, "composingBase" to -1, "composingExtent" to -1),
      MultiRoleAdapter.createEditingState("hi", 1, 2, -1, -1))
  }
}
