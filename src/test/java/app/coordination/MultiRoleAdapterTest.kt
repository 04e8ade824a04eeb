/*
 * Robolectric tests for MultiRoleAdapter, where the constructor's arguments and integer kinds pick
 * one of many unrelated roles: open-helper state, posted events, work dependency queries, flow
 * gating and mapping, fetch callbacks, surface and camera callbacks, use case attachment,
 * operation state, platform view routing, providers, media source choice, trigger registration
 * retries, RTSP session setup, track lookup, text input and system chrome decoding. The run helper
 * completes suspend blocks on the calling thread. Work posted to the main looper runs only when a
 * test idles it, which makes delays and ordering checkable.
 */
package app.coordination

import android.database.Cursor
import android.database.CursorWrapper
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.E_2
import androidx.work.impl.WorkDatabase_Impl
import io.flutter.plugin.platform.ControllerHandler
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit.MILLISECONDS
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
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
class MultiRoleAdapterTest {
  private val ctx get() = RuntimeEnvironment.getApplication()
  /**
   * Starts the block with no dispatcher, so it runs on this thread until it finishes or first
   * truly suspends. If it never resumes, r stays null and r!! throws; a failure is rethrown by
   * getOrThrow.
   */
  private fun run(b: suspend () -> Unit) {
    var r: Result<Unit>? = null
    b.startCoroutine(Continuation(EmptyCoroutineContext) { r = it })
    r!!.getOrThrow()
  }

  @Test fun openHelperState() {
    val s = MultiRoleAdapter(ctx, R1.e_2(5)).o() as V0.o_2
    assertSame(ctx.applicationContext, s.a)
    assertEquals(5, s.b)
    // The bare integer 3 is not kept as given: kind reads 9 and the state's b reads 1.
    val d = MultiRoleAdapter(ctx, 3)
    assertEquals(9, d.kind)
    assertEquals(1, (d.o() as V0.o_2).b)
    val c = MultiRoleAdapter(ctx, 12)
    // Kind 12 pairs an AtomicLong that starts at -1 with an I4.c_2.
    assertEquals(-1L, (c.second as AtomicLong).get())
    assertTrue(c.first is I4.c_2)
  }

  @Test fun eventPosting() {
    val got = ArrayList<Any?>()
    val a = MultiRoleAdapter(Handler(Looper.getMainLooper()), Consumer<Any?> { got += it }, 0)
    val c = Y0.h_2()
    // Delivery is posted to the main looper, so nothing arrives until the looper is idled.
    a.dispatchEvent(c)
    assertTrue(got.isEmpty())
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(c), got)
    // After clear, a dispatched event never reaches the consumer, so one entry remains.
    a.clear()
    a.dispatchEvent(c)
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(1, got.size)
  }

  @Test fun dependentWorkIds() {
    val db = WorkDatabase_Impl(ctx)
    for (r in listOf(arrayOf("b", "A"), arrayOf(null, "A"), arrayOf("c", "B"), arrayOf("d", null)))
      db.h.writableDatabase.execSQL("INSERT INTO dependency VALUES (?,?)", r)
    val a = MultiRoleAdapter(db)
    // Rows with A in the second column give b and null, in that order; a null argument matches
    // nothing, not even the row whose second column is null.
    assertEquals(listOf("b", null), a.getDependentWorkIds("A"))
    assertEquals(listOf<String?>(), a.getDependentWorkIds(null))
  }

  @Test fun dependentWorkIdsReleaseOnError() {
    var cur: Cursor? = null
    var q: p2.k? = null
    val db = object : WorkDatabase_Impl(ctx) {
      override fun m(query: p2.k): Cursor {
        val base = super.m(query)
        q = query
        return object : CursorWrapper(base) { override fun moveToNext(): Boolean = throw IllegalStateException() }.also { cur = it }
      }
    }
    assertThrows(IllegalStateException::class.java) { MultiRoleAdapter(db).getDependentWorkIds("A") }
    // Iteration threw partway, yet the cursor still ends up closed.
    assertTrue(cur!!.isClosed)
    assertNull(q!!.a[0])
  }

  @Test fun flowCollection() {
    val got = ArrayList<Any?>()
    val sink = object : l8.e_2<Any?> { override suspend fun emit(value: Any?) { got += value } }
    val up = object : s_2 { override suspend fun r(requestsHandler: l8.e_2<Any?>) { for (i in 1..4) requestsHandler.emit(i) } }
    val cond = w0.p_2 { (it as Int) < 3 }
    // With kind 1 the condition gates values: of 1 to 4, only 1 and 2, both below 3, reach the
    // sink; kind 4 instead maps 1 to 4 into 10 to 40.
    run { MultiRoleAdapter(up, cond, 1).r(sink) }
    assertEquals(listOf(1, 2), got)
    got.clear()
    run { MultiRoleAdapter(up, A0.e_2 { it as Int * 10 }, 4).r(sink) }
    assertEquals(listOf(10, 20, 30, 40), got)
    val foreign = object : s_2 { override suspend fun r(requestsHandler: l8.e_2<Any?>) { throw m8.a_2(null) } }
    // An m8.a_2 raised by the upstream itself escapes r with its type unchanged.
    assertThrows(m8.a_2::class.java) { run { MultiRoleAdapter(foreign, cond, 1).r(sink) } }
  }

  @Test fun dataFetchCallbacks() {
    val log = ArrayList<String>()
    val cb = object : k3.SourceCallback {
      override fun a(key: Any?, error: Exception, fetcher: Any?, dataSource: Any?) { log += "fail $key $dataSource" }
      override fun c(sourceKey: Any?, data: Any?, fetcher: Any?, dataSource: Any?, originalKey: Any?) { log += "ready $sourceKey $data $originalKey" }
      override fun l(reason: k3.i_2) { log += "$reason" }
    }
    val load = o3.q_2("s1") { "REMOTE" }
    val gen = k3.C_2(k3.DecodeHelper { it == "REMOTE" }, cb, load, "key")
    val a = MultiRoleAdapter(load, gen, 0)
    // REMOTE data passes the helper's check, so it is kept on the generator (gen.e below) and a
    // switch to the source service is requested instead of a ready call.
    a.l("data")
    // Null data reports ready at once, with source key s1 and the original key.
    a.l(null)
    a.d(Exception())
    val local = o3.q_2("s2") { "LOCAL" }
    // Callbacks for a load other than the generator's current one log nothing.
    MultiRoleAdapter(local, gen, 0).l("stale")
    gen.f = local
    // Once local is current, LOCAL data fails the check and is reported ready directly.
    MultiRoleAdapter(local, gen, 0).l("d2")
    // The first load is no longer current, so its callback is ignored and gen.e still holds the
    // earlier data.
    a.l("stale")
    assertEquals(listOf("SWITCH_TO_SOURCE_SERVICE", "ready s1 null key", "fail key REMOTE", "ready s2 d2 key"), log)
    assertEquals("data", gen.e)
  }

  @Test fun surfaceNodeCallbacks() {
    val p = T.e_2 { it.run() }
    val a = MultiRoleAdapter(S.k(2), K.i_2(p), 8)
    val out = S.l_2()
    // With an executor that runs tasks inline, out is kept in p.o and its a flag stays false.
    a.onSuccess(out)
    assertTrue(out in p.o && !out.a)
    val late = S.l_2()
    MultiRoleAdapter(S.k(2), K.i_2(T.e_2 { throw RejectedExecutionException() }), 8).onSuccess(late)
    p.g.set(true)
    val o2 = S.l_2()
    a.onSuccess(o2)
    // A rejecting executor, or p.g set to true, leaves the output's a flag set, and o2 is not
    // added to p.o.
    assertTrue(o2.a && late.a && o2 !in p.o)
    a.onFailure(CancellationException())
    a.onFailure(Exception())
    MultiRoleAdapter(S.k(1), null, 8).onFailure(CancellationException())
    // The three failure calls above log under DualSurfaceProcessorNode: a cancellation and a plain
    // exception with S.k(2) give different texts, and S.k(1) names PREVIEW.
    assertEquals(listOf("Downstream VideoCapture failed to provide Surface.",
      "Downstream node failed to provide Surface. Target: VIDEO_CAPTURE",
      "Downstream node failed to provide Surface. Target: PREVIEW"),
      ShadowLog.getLogsForTag("DualSurfaceProcessorNode").map { it.msg })
  }

  @Suppress("UNCHECKED_CAST")
  @Test fun useCaseAttachState() {
    val a = MultiRoleAdapter("cam0", 5)
    val m = a.second as LinkedHashMap<String, K.P0_2>
    val c1 = K.C0_2()
    val c2 = K.C0_2()
    val u1 = K.S0_2()
    // x has e and f, y only e, and z only f; only entries with e count as attached, so x and y are
    // returned in map order.
    m["x"] = K.P0_2(c1, u1, null, null).apply { e = true; f = true }
    m["y"] = K.P0_2(c2, null, null, null).apply { e = true }
    m["z"] = K.P0_2(K.C0_2(), null, null, null).apply { f = true }
    val attached = a.getAttachedSessionConfigs()
    assertEquals(listOf(c1, c2), attached.toList())
    assertEquals(listOf(u1, null), a.getAttachedUseCaseConfigs().toList())
    assertEquals(listOf(true, false, false), listOf("y", "z", "q").map { a.isUseCaseAttached(it) })
    val c3 = K.C0_2()
    // Updating x swaps in c3; updating the absent key q changes nothing and adds no entry.
    a.updateUseCase("x", c3, null, null, null)
    a.updateUseCase("q", c3, null, null, null)
    // The collection taken before the update still holds c1, so it does not follow later updates.
    assertEquals(listOf(c1, c2), attached.toList())
    assertEquals(listOf(c3, c2), a.getAttachedBuilder().l)
    // Only x has both flags set, so the active-and-attached builder holds c3 alone.
    assertEquals(listOf(c3), a.getActiveAndAttachedBuilder().l)
    assertFalse("q" in m)
  }

  @Suppress("UNCHECKED_CAST")
  @Test fun operationState() {
    val a = MultiRoleAdapter(0)
    val live = a.first as E_2<Any?>
    val f = a.second as X2.k<Any?>
    assertSame(androidx.work.v_2.J0, live.a)
    assertFalse(f.isDone)
    val ok = androidx.work.u_2()
    // A success state becomes the live value and completes the future with the same object.
    a.markState(ok)
    assertSame(ok, live.a)
    assertSame(ok, f.get())
    val b = MultiRoleAdapter(0)
    val t = Exception()
    val s = androidx.work.s_2(t)
    // A failure state is still published as the live value, while the future fails with t as the
    // cause of an ExecutionException.
    b.markState(s)
    assertSame(s, (b.first as E_2<Any?>).a)
    assertSame(t, assertThrows(ExecutionException::class.java) { (b.second as X2.k<Any?>).get() }.cause)
  }

  private val main get() = shadowOf(Looper.getMainLooper())
  private fun logged(m: String) = ShadowLog.getLogs().any { it.msg.startsWith(m) }

  @Test fun platformViewRouting() {
    val s2 = io.flutter.plugin.platform.s_2(ControllerHandler())
    val r2 = io.flutter.plugin.platform.r_2()
    val v = View(ctx)
    r2.v.put(5, v); s2.v.put(6, View(ctx)); s2.d += listOf(5, 6)
    val a = MultiRoleAdapter(s2, r2, 0)
    // View 5 lives only in r2 and view 6 only in s2, and e finds each in its own part.
    assertSame(v, a.e(5)); assertSame(s2.v[6], a.e(6))
    val res = object : I6.b_2 {}
    a.c(5, 1); a.c(6, 1); a.m(5); a.q(6); a.p(h7.m_2(5))
    a.f(h7.n_2(5), res); a.f(h7.n_2(6), res); a.h(5, 1.0, 1.0); a.h(6, 1.0, 2.0); a.g(h7.l_2())
    // For view 5, c, m and p reach r2's controller, while its f and h appear in neither list; view
    // 6's calls and g go to s2.
    assertEquals(listOf(listOf("c", 5, 1), listOf("m", 5), listOf("p", 5)), (r2.p as ControllerHandler).commands)
    assertEquals(listOf(listOf("c", 6, 1), listOf("q", 6), listOf("f", 6), listOf("h", 6, 1.0, 2.0), listOf("g")), s2.w.commands)
    assertEquals(listOf(1L, 2L), listOf(a.j(h7.l_2()), a.j(h7.l_2())))
    assertFalse(a.i(5)); assertTrue(a.i(6))
    val d = io.flutter.view.l_2()
    // b hands the same object to both parts, and n clears it from both.
    a.b(d); assertSame(d, s2.i.a); assertSame(d, r2.h.a)
    a.n(); assertNull(s2.i.a); assertNull(r2.h.a)
    a.a(true); assertTrue(s2.r)
  }

  @Test fun provider() {
    val memo = providers.Providers.memoize(defaults.DefaultFactory)
    val a = MultiRoleAdapter(contexts.ContextProvider(ctx, 6), memo, 23)
    val x = a.a() as m5.i_2
    // Each a() builds a new m5.i_2 around the context, while its b is the memoized object shared
    // across calls.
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

  /**
   * The sender records each trigger and its callback instead of sending them, so tests answer by
   * hand.
   */
  private fun service(sent: MutableList<h5.v1_2>, answers: MutableList<N.c_2<Any?>> = ArrayList()) = h5.P0_2(
    h5.p0_2(h5.MeasurementConfig(), h5.MeasurementStorage(), h5.W_2(), h5.AppIdHolder("app"))) { t, cb -> sent += t; answers += cb }

  @Test fun triggerRegistrationAndTimestamps() {
    val sent = ArrayList<h5.v1_2>(); val answers = ArrayList<N.c_2<Any?>>()
    val s = service(sent, answers)
    val st = (s.a as h5.p0_2).e
    st.n.l(Bundle().apply { putIntArray("uriSources", intArrayOf(1, 5)); putLongArray("uriTimestamps", longArrayOf(10, 50)) })
    val t = h5.v1_2("u", 42, 3); val next = h5.v1_2("v", 1, 4)
    s.q += listOf(t, next); s.j = 4
    s.k0()
    // Only one send is pending here: the second trigger waits for the first answer, and success
    // then sends it.
    answers.single().onSuccess(null)
    // Trigger t (source 3, time 42) is stored between 1 and 5, giving sources 1, 3, 5 with
    // timestamps 10, 42, 50.
    assertArrayEquals(intArrayOf(1, 3, 5), st.n.a!!.getIntArray("uriSources"))
    assertArrayEquals(longArrayOf(10, 42, 50), st.n.a!!.getLongArray("uriTimestamps"))
    assertEquals(1, s.j); assertTrue(s.i); assertEquals(listOf(t, next), sent)
    assertTrue(logged("Successfully registered trigger URI"))
  }

  @Test fun triggerFailureRules() {
    val sent = ArrayList<h5.v1_2>()
    val s = service(sent)
    val m = s.a as h5.p0_2
    val t = h5.v1_2("u", 42, 3)
    val a = MultiRoleAdapter(s, t)
    m.d.o[h5.F_2.T0] = false
    // A generic failure at j 4 doubles j to 8 and keeps t queued; the resend is due 4000 ms later,
    // so nothing is sent at 3999 ms and t is sent at 4000.
    s.j = 4; a.onFailure(RuntimeException("x"))
    assertEquals(8, s.j); assertEquals(listOf(t), s.q.toList())
    main.idleFor(3999, MILLISECONDS); assertTrue(sent.isEmpty())
    main.idleFor(1, MILLISECONDS); assertEquals(listOf(t), sent)
    // At j 16 the same failure resets j to 1 and clears i instead of doubling.
    s.j = 16; a.onFailure(RuntimeException("x"))
    assertEquals(1, s.j); assertEquals(1, s.q.size); assertFalse(s.i)
    m.d.o.clear()
    // After m.d.o is cleared, an IllegalStateException with message Background leaves j at 1, sets
    // n, queues t again and logs a retriable error.
    a.onFailure(IllegalStateException("Background"))
    assertEquals(1, s.j); assertTrue(s.n); assertEquals(2, s.q.size)
    assertTrue(logged("registerTriggerAsync failed with retriable error"))
    // A SecurityException drops the URI: 42 is recorded at index 3 of m.e.S(), j returns to 1, and
    // idling the looper sends nothing more.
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
    // In CLOSING state, finishing e1 leaves e2 pending and the device open.
    MultiRoleAdapter(e1, cam, 0).onSuccess(null)
    assertEquals(setOf(e2), cam.q); assertNotNull(cam.k)
    cam.e = x.CameraState.CONFIGURED
    // In CONFIGURED state, an empty pending set alone does not close the device.
    MultiRoleAdapter(e2, cam, 0).onSuccess(null)
    assertTrue(cam.q.isEmpty()); assertNotNull(cam.k)
    cam.l = 1
    // With l set to 1, the same success releases the device, so cam.k becomes null.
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
    // A range of npt=x, which does not parse, reports an SDP format error and adds no track.
    a.handleSessionInfo(info("npt=x", "h264"))
    assertEquals("SDP format error.", l.e?.message); assertTrue(player.e.isEmpty())
    a.handleSessionInfo(info(null, "mpa"))
    assertEquals("No playable track.", l.e?.message)
    // mpa is skipped, h264 and pcmu become tracks 0 and 1, and the range 1 to 3.5 gives 3.5 - 1 =
    // 2.5, expected as 2,500,000.
    a.handleSessionInfo(info("npt=1-3.5", "mpa", "h264", "pcmu"))
    assertEquals(listOf(0, 1), player.e.map { it.i })
    assertEquals(listOf("h264", "pcmu"), player.e.map { (it.b.a as k1.v_2).b.j.b })
    assertEquals(listOf<Any>(2_500_000L, true, false, false), src.p); assertTrue(cl.p)
    assertThrows(IllegalStateException::class.java) { a.onPlaybackStarted() }
    cl.o = 2; cl.s = 4_000_000
    a.onPlaybackStarted()
    // Before o and s are set, starting playback throws; afterwards s of 4,000,000 is expected as
    // 4000 in q, and o drops from 2 to 1.
    assertEquals(1, cl.o); assertEquals(4000L, cl.q)
  }

  @Test fun trackLookup() {
    val q2 = o1.e0_2()
    val a = MultiRoleAdapter(intArrayOf(1, 2), arrayOf(o1.e0_2(), q2), 0)
    assertSame(q2, a.track(2))
    // Type 3 matches no id, so a w1.m_2 comes back instead of an error, and the type is logged.
    assertTrue(a.track(3) is w1.m_2)
    assertTrue(logged("Unmatched track of type: 3"))
  }

  @Test fun channelSetUpAndEditText() {
    val m = io.flutter.embedding.engine.dart.DartMessenger()
    assertEquals("flutter/textinput", (MultiRoleAdapter(m, 18).first as i7.q_2).b)
    MultiRoleAdapter(m, 1)
    assertEquals(setOf("flutter/textinput", "flutter/platform"), m.handlers.keys)
    val e = EditText(ctx)
    // The adapter's second member is attached to the EditText as a text watcher.
    assertTrue(shadowOf(e).watchers.contains(MultiRoleAdapter(e).second))
    val f = E0.a_2.b
    MultiRoleAdapter(EditText(ctx))
    // The static E0.a_2.b is already set after one construction and is unchanged by another, and c
    // names DynamicLayout's ChangeWatcher class.
    assertSame(f, E0.a_2.b); assertNotNull(f)
    assertEquals("android.text.DynamicLayout\$ChangeWatcher", E0.a_2.c?.name)
  }

  @Test fun systemChromeDecodersAndEditingState() {
    val a = MultiRoleAdapter(0, false)
    val o = MultiRoleAdapter.decodeSystemUiOverlays(a, JSONArray(listOf("SystemUiOverlay.top", "SystemUiOverlay.bottom")))
    assertEquals(listOf(h7.j_2.TOP_OVERLAYS, h7.j_2.BOTTOM_OVERLAYS), o)
    assertTrue(MultiRoleAdapter.decodeSystemUiOverlays(a, JSONArray()).isEmpty())
    // An unknown overlay name throws NoSuchFieldException instead of being skipped.
    assertThrows(NoSuchFieldException::class.java) { MultiRoleAdapter.decodeSystemUiOverlays(a, JSONArray(listOf("x"))) }
    assertEquals(h7.i_2.IMMERSIVE, MultiRoleAdapter.decodeSystemUiMode(a, "SystemUiMode.immersive"))
    val s = MultiRoleAdapter.decodeSystemChromeStyle(a,
      JSONObject("""{"statusBarColor":5,"statusBarIconBrightness":null,"systemNavigationBarIconBrightness":"Brightness.dark"}"""))
    // A JSON null brightness decodes to null, and Brightness.dark decodes to DARK.
    assertEquals(5, s.a); assertNull(s.b); assertEquals(h7.d_2.DARK, s.e)
    // Values pass through unchanged, including -1 for both composing bounds.
    assertEquals(mapOf("text" to "hi", "selectionBase" to 1, "selectionExtent" to 2, "composingBase" to -1, "composingExtent" to -1),
      MultiRoleAdapter.createEditingState("hi", 1, 2, -1, -1))
  }
}
