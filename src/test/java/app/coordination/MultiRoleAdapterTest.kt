package app.coordination

import android.database.Cursor
import android.database.CursorWrapper
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.E_2
import androidx.work.impl.WorkDatabase_Impl
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicLong
import java.util.function.Consumer
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MultiRoleAdapterTest {
  private val ctx get() = RuntimeEnvironment.getApplication()
  private fun run(b: suspend () -> Unit) {
    var r: Result<Unit>? = null
    b.startCoroutine(Continuation(EmptyCoroutineContext) { r = it })
    r!!.getOrThrow()
  }

  @Test fun openHelperState() {
    val s = MultiRoleAdapter(ctx, R1.e_2(5)).o() as V0.o_2
    assertSame(ctx.applicationContext, s.a)
    assertEquals(5, s.b)
    val d = MultiRoleAdapter(ctx, 3)
    assertEquals(9, d.kind)
    assertEquals(1, (d.o() as V0.o_2).b)
    val c = MultiRoleAdapter(ctx, 12)
    assertEquals(-1L, (c.second as AtomicLong).get())
    assertTrue(c.first is I4.c_2)
  }

  @Test fun eventPosting() {
    val got = ArrayList<Any?>()
    val a = MultiRoleAdapter(Handler(Looper.getMainLooper()), Consumer<Any?> { got += it }, 0)
    val c = Y0.h_2()
    a.dispatchEvent(c)
    assertTrue(got.isEmpty())
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(listOf(c), got)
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
    assertTrue(cur!!.isClosed)
    assertNull(q!!.a[0])
  }

  @Test fun flowCollection() {
    val got = ArrayList<Any?>()
    val sink = object : l8.e_2<Any?> { override suspend fun emit(value: Any?) { got += value } }
    val up = object : s_2 { override suspend fun r(requestsHandler: l8.e_2<Any?>) { for (i in 1..4) requestsHandler.emit(i) } }
    val cond = object : w0.p_2, (Any?) -> Boolean { override fun invoke(v: Any?) = v as Int < 3 }
    run { MultiRoleAdapter(up, cond, 1).r(sink) }
    assertEquals(listOf(1, 2), got)
    got.clear()
    run { MultiRoleAdapter(up, A0.e_2 { it as Int * 10 }, 4).r(sink) }
    assertEquals(listOf(10, 20, 30, 40), got)
    val foreign = object : s_2 { override suspend fun r(requestsHandler: l8.e_2<Any?>) { throw m8.a_2(null) } }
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
    a.l("data")
    a.l(null)
    a.d(Exception())
    val local = o3.q_2("s2") { "LOCAL" }
    MultiRoleAdapter(local, gen, 0).l("stale")
    gen.f = local
    MultiRoleAdapter(local, gen, 0).l("d2")
    a.l("stale")
    assertEquals(listOf("SWITCH_TO_SOURCE_SERVICE", "ready s1 null key", "fail key REMOTE", "ready s2 d2 key"), log)
    assertEquals("data", gen.e)
  }

  @Test fun surfaceNodeCallbacks() {
    val p = T.e_2 { it.run() }
    val a = MultiRoleAdapter(S.k(2), K.i_2(p), 8)
    val out = S.l_2()
    a.onSuccess(out)
    assertTrue(out in p.o && !out.a)
    val late = S.l_2()
    MultiRoleAdapter(S.k(2), K.i_2(T.e_2 { throw RejectedExecutionException() }), 8).onSuccess(late)
    p.g.set(true)
    val o2 = S.l_2()
    a.onSuccess(o2)
    assertTrue(o2.a && late.a && o2 !in p.o)
    a.onFailure(CancellationException())
    a.onFailure(Exception())
    MultiRoleAdapter(S.k(1), null, 8).onFailure(CancellationException())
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
    m["x"] = K.P0_2(c1, u1, null, null).apply { e = true; f = true }
    m["y"] = K.P0_2(c2, null, null, null).apply { e = true }
    m["z"] = K.P0_2(K.C0_2(), null, null, null).apply { f = true }
    val attached = a.getAttachedSessionConfigs()
    assertEquals(listOf(c1, c2), attached.toList())
    assertEquals(listOf(u1, null), a.getAttachedUseCaseConfigs().toList())
    assertEquals(listOf(true, false, false), listOf("y", "z", "q").map { a.isUseCaseAttached(it) })
    val c3 = K.C0_2()
    a.updateUseCase("x", c3, null, null, null)
    a.updateUseCase("q", c3, null, null, null)
    assertEquals(listOf(c1, c2), attached.toList())
    assertEquals(listOf(c3, c2), a.getAttachedBuilder().l)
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
    a.markState(ok)
    assertSame(ok, live.a)
    assertSame(ok, f.get())
    val b = MultiRoleAdapter(0)
    val t = Exception()
    val s = androidx.work.s_2(t)
    b.markState(s)
    assertSame(s, (b.first as E_2<Any?>).a)
    assertSame(t, assertThrows(ExecutionException::class.java) { (b.second as X2.k<Any?>).get() }.cause)
  }
}
