/*
 * Bundles many unrelated roles into one class, and the kind value chosen by the constructor
 * decides which methods are meaningful and what first and second hold. Every method casts those
 * two fields to the types its role expects, so a method used on an object of another kind fails at
 * those casts when the held values have other types. The roles shown include routing platform-view
 * calls between two controllers and reading dependent work ids from a WorkDatabase. Others track
 * per-name camera use-case state in an insertion-ordered map, react to future results for
 * surfaces, trigger URI registration and camera closing, and set up track loaders from a session
 * description. The companion decodes system UI JSON into typed values.
 */
package app.coordination

import K.B0
import K.C0_2
import K.S0_2

import Q0.M_2

import T0.z_2

import a5.I0_2
import a5.V5
import a5.d7_2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.EditText

import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedOutputSizeQuirk
import androidx.camera.core.internal.compat.quirk.ImageCaptureFailedForSpecificCombinationQuirk
import androidx.camera.core.internal.compat.quirk.PreviewGreenTintQuirk
import androidx.lifecycle.E_2
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkDatabase_Impl
import androidx.work.u_2
import androidx.work.v_2

import b5.S4_2
import b5.y2_2

import g2.W_2
import g2.Y_2

import h5.D0_2
import h5.P0_2
import h5.p0_2
import h5.v1_2

import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

import k1.B_2

import k3.C_2

import kotlin.coroutines.coroutineContext

import o1.e0_2

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import u5.I_2
import u5.N_2

import w1.F_2

import x.w_2

/**
 * Shared implementation whose behaviour is selected by [kind]; [first] and [second]
 * hold the objects the selected behaviour works on.
 */
class MultiRoleAdapter : H2.h_2, l8.d_2<Any?>, v_2, N.c_2<Any?>, V0.g_2, g2.b_2, y5.p_2,
    io.flutter.plugin.platform.l_2, h7.o_2, com.bumptech.glide.load.data.d_2<Any?>, r5.a_2<Any?> {
  /**
   * Branched on by r (4), onFailure and onSuccess (8, 16). Constructors set it to 0, 2, 3, 9, 12,
   * 13, 16, 20 or 28, or take it from the caller.
   */
  @JvmField
  var kind: Int = 0
  /**
   * Primary object of the current role. Its type depends entirely on kind, and clear() resets it
   * to null.
   */
  @JvmField
  var first: Any? = null
  @JvmField
  var second: Any? = null

  /**
   * The parameter order puts the second value before the first, unlike the (first, second, kind)
   * constructor. The Boolean only distinguishes this overload and is never read.
   */
  constructor(
    kind: Int,
    secondValue: Any?,
    firstValue: Any?,
    ignored: Boolean,
  ) {
    this.kind = kind
    second = secondValue
    first = firstValue
  }

  /**
   * Leaves first and second null, so a role created this way needs them assigned through the
   * public fields before any method that casts them.
   */
  constructor(kind: Int, ignored: Boolean) {
    this.kind = kind
  }

  /**
   * Stores both values as given, without any kind-specific setup.
   */
  constructor(firstValue: Any?, secondValue: Any?, kind: Int) {
    this.kind = kind
    first = firstValue
    second = secondValue
  }

  /**
   * Kind 13: second gets a fresh q_2 and first the owner, and S4_2.b() runs only after both fields
   * are set.
   */
  constructor(owner: a1.p_2) {
    kind = 13
    second = q_2()
    first = owner
    S4_2.b()
  }

  /**
   * Kind 16 pairs a trigger with the service that registers it. onSuccess, onFailure and
   * storeTriggerUriTimestamps read first as the trigger and second as the service.
   */
  constructor(service: P0_2, trigger: v1_2) {
    kind = 16
    first = trigger
    second = service
  }

  /**
   * Kind 0 keeps the database in first, which getDependentWorkIds casts back to WorkDatabase_Impl.
   */
  constructor(db: WorkDatabase_Impl) {
    kind = 0
    first = db
    second = b_2(db, 0)
  }

  constructor(source: H2.b_2) {
    kind = 3
    first = source
    second = e_2(2)
  }

  /**
   * For kind 7 both fields receive quirk lookups. Any other kind gets a state holder in first and
   * a future in second, then calls markState with v_2.J0, which needs both fields already set, as
   * they are by then.
   */
  constructor(kind: Int) {
    this.kind = kind
    when (kind) {
      7 -> {
        first = P.a_2.a.b(ImageCaptureFailedForSpecificCombinationQuirk::class.java)
        second = P.a_2.a.b(PreviewGreenTintQuirk::class.java)
      }
      else -> {
        first = E_2<Any?>()
        second = X2.k<Any?>()
        markState(v_2.J0)
      }
    }
  }

  /**
   * Kind 5 creates the use-case map read by the attach-state methods and keeps the camera id in
   * first for their log lines. Other kinds store a quirk lookup and a B4.i_2 built from the id.
   */
  constructor(cameraId: String, kind: Int) {
    this.kind = kind
    when (kind) {
      5 -> {
        second = LinkedHashMap<String, K.P0_2>()
        first = cameraId
      }
      else -> {
        first = A.c_2.a.b(ExtraSupportedOutputSizeQuirk::class.java)
        second = B4.i_2(cameraId, 2)
      }
    }
  }

  /**
   * Kind 12 starts second at -1 in an AtomicLong and builds the client in first with the literal
   * name shown.
   */
  constructor(
    context: Context,
    kind: Int,
  ) {
    this.kind = kind
    when (kind) {
      12 -> {
        second = AtomicLong(-1)
        first = I4.c_2(context, null, I4.c_2.l, G4.s_2("mlkit:vision"), E4.g_2.c)
      }
      else -> {
        // Any kind other than 12 is replaced by 9 here, so the argument only selects the branch, and
        // the object is set up exactly as by the (Context, R1.e_2) constructor.
        this.kind = 9
        first = context.applicationContext
        second = R1.e_2(1)
      }
    }
  }

  /**
   * Kind 9 keeps the application context rather than the given one, so no reference to the passed
   * context is held. o() later reads both fields.
   */
  constructor(context: Context, factory: R1.e_2) {
    kind = 9
    first = context.applicationContext
    second = factory
  }

  /**
   * Kind 18 opens the text input channel, and any other kind opens the platform channel. The
   * channel is stored in first before the handler, which receives this object and the variant 4 or
   * 1, is registered on it.
   */
  constructor(messenger: a7.b_2, kind: Int) {
    this.kind = kind
    when (kind) {
      18 -> {
        val handler = h7.c_2(this, 4)
        val channel = i7.q_2(messenger, "flutter/textinput", i7.l_2.a, null)
        first = channel
        channel.b(handler)
      }
      else -> {
        val handler = h7.c_2(this, 1)
        val channel = i7.q_2(messenger, "flutter/platform", i7.l_2.a, null)
        first = channel
        channel.b(handler)
      }
    }
  }

  /**
   * Kind 2 attaches a watcher to the field, keeps it in second, and installs one factory shared by
   * every instance.
   */
  constructor(editText: EditText) {
    kind = 2
    first = editText
    val watcher = E0.i_2(editText)
    second = watcher
    editText.addTextChangedListener(watcher)
    // The check, lock, check sequence creates the shared factory at most once even when fields are
    // built on several threads. c is stored only when the named class can be loaded.
    if (E0.a_2.b == null) {
      synchronized(E0.a_2.a) {
        if (E0.a_2.b == null) {
          val factory = E0.a_2()
          try {
            E0.a_2.c = Class.forName(
              "android.text.DynamicLayout\$ChangeWatcher", false, E0.a_2::class.java.classLoader
            )
          } catch (e: Throwable) {
            // the watcher class is optional; the factory works without it
          }
          E0.a_2.b = factory
        }
      }
    }
    editText.setEditableFactory(E0.a_2.b)
  }

  /**
   * Kind 28 ignores the owner and starts second as true.
   */
  constructor(owner: M.j_2) {
    kind = 28
    second = AtomicBoolean(true)
  }

  /**
   * Kind 20 keeps the client in second, which handleSessionInfo and onPlaybackStarted read.
   */
  constructor(client: k1.m_2) {
    kind = 20
    second = client
    first = z_2.n(null)
  }

  /**
   * Asks the controller in second first and falls back to first only when it returns no view. The
   * same ownership test drives the routing methods below.
   */
  override fun e(viewId: Int): View? {
    (second as io.flutter.plugin.platform.r_2).e(viewId)?.let {
      return it
    }
    return (first as io.flutter.plugin.platform.s_2).e(viewId)
  }

  /**
   * Views known to second get the call through its p delegate, and all others through first's w
   * delegate.
   */
  override fun c(viewId: Int, direction: Int) {
    val controller = second as io.flutter.plugin.platform.r_2
    if (controller.e(viewId) != null) {
      controller.p.c(viewId, direction)
      return
    }
    (first as io.flutter.plugin.platform.s_2).w.c(viewId, direction)
  }

  override fun m(viewId: Int) {
    val controller = second as io.flutter.plugin.platform.r_2
    if (controller.e(viewId) != null) {
      controller.p.m(viewId)
      return
    }
    (first as io.flutter.plugin.platform.s_2).w.m(viewId)
  }

  override fun q(viewId: Int) {
    val controller = second as io.flutter.plugin.platform.r_2
    if (controller.e(viewId) != null) {
      controller.p.q(viewId)
      return
    }
    (first as io.flutter.plugin.platform.s_2).w.q(viewId)
  }

  override fun g(direction: h7.l_2) {
    (first as io.flutter.plugin.platform.s_2).w.g(direction)
  }

  /**
   * When second owns the view, the request is dropped without touching result, so only views of
   * first get a reply through this path.
   */
  override fun f(request: h7.n_2, result: I6.b_2) {
    if ((second as io.flutter.plugin.platform.r_2).e(request.a) != null) {
      return
    }
    (first as io.flutter.plugin.platform.s_2).w.f(request, result)
  }

  /**
   * Same rule as f: nothing happens for views owned by second.
   */
  override fun h(viewId: Int, d: Double, d2: Double) {
    if ((second as io.flutter.plugin.platform.r_2).e(viewId) != null) {
      return
    }
    (first as io.flutter.plugin.platform.s_2).w.h(viewId, d, d2)
  }

  override fun p(event: h7.m_2) {
    val controller = second as io.flutter.plugin.platform.r_2
    if (controller.e(event.a) != null) {
      controller.p.p(event)
      return
    }
    (first as io.flutter.plugin.platform.s_2).w.p(event)
  }

  /**
   * Always served by first's delegate, with no ownership check.
   */
  override fun j(action: h7.l_2): Long {
    return (first as io.flutter.plugin.platform.s_2).w.j(action)
  }

  /**
   * Returns false for views owned by second without asking it; otherwise first decides.
   */
  override fun i(viewId: Int): Boolean {
    if ((second as io.flutter.plugin.platform.r_2).e(viewId) != null) {
      return false
    }
    return (first as io.flutter.plugin.platform.s_2).i(viewId)
  }

  /**
   * Runs first's n before second's.
   */
  override fun n() {
    (first as io.flutter.plugin.platform.s_2).n()
    (second as io.flutter.plugin.platform.r_2).n()
  }

  /**
   * Writes the flag onto the object behind first's w.b, which must itself be an s_2.
   */
  override fun a(locked: Boolean) {
    ((first as io.flutter.plugin.platform.s_2).w.b as io.flutter.plugin.platform.s_2).r = locked
  }

  /**
   * Gives the same delegate to both controllers.
   */
  override fun b(delegate: io.flutter.view.l_2) {
    (first as io.flutter.plugin.platform.s_2).i.a = delegate
    (second as io.flutter.plugin.platform.r_2).h.a = delegate
  }

  /**
   * Builds an m5.i_2 from first's context and the storage returned by second's a(), which is
   * called on every use.
   */
  override fun a(): Any {
    val context = (first as P4.b_2).b
    val storage = (second as r5.b_2).a() as r5.h_2
    return m5.i_2(context, storage)
  }

  /**
   * Items for which g2.t_2.c holds on field a are served by a W_2 built from second and the item's
   * d. All others go to the factory in first, with every argument passed on.
   */
  override fun k(
    mediaItem: g2.t_2,
    playbackLooper: Looper?,
    mediaSourceEventDispatcher: g2.c_2?,
    playerId: g2.a_2?,
  ): g2.d_2? {
    return if (g2.t_2.c(mediaItem.a)) {
      W_2(second as Y_2, mediaItem.d)
    } else {
      (first as g2.b_2).k(mediaItem, playbackLooper, mediaSourceEventDispatcher, playerId)
    }
  }

  /**
   * Reads state from the factory in second and pairs it with the context in first, which the kind
   * 9 constructors set to the application context.
   */
  override fun o(): V0.h_2 {
    val state = (second as R1.e_2).o()
    return V0.o_2(first as Context, state)
  }

  /**
   * Posts a task carrying this object and the counters to the handler in first. With a null
   * handler nothing is posted and no error is raised.
   */
  fun dispatchEvent(counters: Y0.h_2) {
    synchronized(counters) {}
    val handler = first as Handler?
    handler?.post(O6.p_2(this, counters, 20))
  }

  /**
   * After this, any method that casts first or second to a non-null type throws.
   */
  fun clear() {
    first = null
    second = null
  }

  /**
   * Binds the key at position 1, using SQL null when key is null, and returns one entry per
   * matching row in cursor order. A null column value becomes a null entry, and no match gives an
   * empty list.
   */
  fun getDependentWorkIds(key: String?): ArrayList<String?> {
    val query = p2.k.f(1, "SELECT work_spec_id FROM dependency WHERE prerequisite_id=?")

    if (key == null) {
      query.r(1)
    } else {
      query.c(1, key)
    }

    val db: WorkDatabase = first as WorkDatabase_Impl
    db.b()
    val cursor = db.m(query)

    return try {
      val ids = ArrayList<String?>(cursor.count)
      while (cursor.moveToNext()) {
        ids.add(if (cursor.isNull(0)) null else cursor.getString(0))
      }
      ids
    } finally {
      cursor.close()
      query.h()
    }
  }

  /**
   * Kind 4 wraps the collector with second and forwards it to the flow in first. Any other kind
   * wraps it with second as w0.p_2 and collects from first as s_2.
   */
  override suspend fun r(requestsHandler: l8.e_2<Any?>) {
    if (kind == 4) {
      val signatureHandler = G7.m_2(requestsHandler, second as A0.e_2, 0)
      (first as l8.d_2<Any?>).r(signatureHandler)
      return
    }
    val upstream = first as s_2
    val updateHandler = G7.m_2(second as w0.p_2, requestsHandler)
    try {
      upstream.r(updateHandler)
    } catch (e: m8.a_2) {
      // only the abort raised for this collector ends collection quietly
      if (e.a !== updateHandler) {
        throw e
      }
      i8.w_2.d(coroutineContext)
    }
  }

  /**
   * Reports the failure only when the generator's current load f is this exact load object. A load
   * that has since been replaced, or a null f, is ignored.
   */
  override fun d(error: Exception) {
    val generator = second as C_2
    val loadData = first as o3.q_2
    val current = generator.f
    if (current != null && current === loadData) {
      val callback = generator.b
      val key = generator.g
      val fetcher = loadData.c
      callback.a(key, error, fetcher, fetcher.e())
    }
  }

  /**
   * Uses the same staleness check as d. A non-null result whose data source passes the strategy's
   * a is stored in generator.e, and the callback is asked to reschedule with
   * SWITCH_TO_SOURCE_SERVICE. Otherwise, including for null data, the callback gets the result
   * directly with key g.
   */
  override fun l(data: Any?) {
    val generator = second as C_2
    val loadData = first as o3.q_2
    val current = generator.f
    if (current != null && current === loadData) {
      val strategy = generator.a.p
      if (data != null && strategy.a(loadData.c.e())) {
        generator.e = data
        generator.b.l(k3.i_2.SWITCH_TO_SOURCE_SERVICE)
        return
      }
      val callback = generator.b
      val sourceKey = loadData.a
      val fetcher = loadData.c
      callback.c(sourceKey, data, fetcher, fetcher.e(), generator.g)
    }
  }

  /**
   * Only kinds 8 and 16 react, and every other kind ignores the failure.
   */
  override fun onFailure(error: Throwable) {
    var outcome = 2
    when (kind) {
      8 -> {
        val target = (first as S.k).f
        // A cancellation on target 2 gets the short message without the throwable. Any other
        // failure is logged with the target name and the throwable.
        if (target == 2 && error is CancellationException) {
          I0_2.a("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
        } else {
          I0_2.h(
            "DualSurfaceProcessorNode",
            "Downstream node failed to provide Surface. Target: " + V5.a(target),
            error
          )
        }
        return
      }
      // Kind 16 clears service.i, then classifies the error only when the check V on T0 passes and
      // the message is non-null. Otherwise outcome keeps its start value 2.
      16 -> {
        val service = second as P0_2
        service.L()
        service.i = false
        val measurement = service.a as p0_2
        if (measurement.d.V(null, h5.F_2.T0)) {
          val message = error.message
          service.n = false
          if (message != null) {
            // Example: an IllegalStateException whose message contains Background sets n and
            // outcome 1, which becomes 0 below, the retriable path. A SecurityException whose
            // message ends in READ_DEVICE_CONFIG keeps 2.
            if (error !is IllegalStateException && !message.contains("garbage collected") &&
              error.javaClass.simpleName != "ServiceUnavailableException"
            ) {
              if (error is SecurityException && !message.endsWith("READ_DEVICE_CONFIG")) {
                outcome = 3
              }
            } else {
              if (message.contains("Background")) {
                service.n = true
              }
              outcome = 1
            }
          }
        }
        // 0: retriable, 1: retry with backoff, 2: drop the URI
        outcome--
        val trigger = first as v1_2
        val logger = measurement.f
        if (outcome != 0) {
          // Outcome 2 drops the trigger: timestamps are still stored, j is reset to 1, and k0()
          // runs.
          if (outcome != 1) {
            p0_2.l(logger)
            val appId = h5.W_2.T(measurement.q().R())
            logger.f.c(appId, error, "registerTriggerAsync failed. Dropping URI. App ID, Throwable")
            storeTriggerUriTimestamps()
            service.j = 1
            service.k0()
          } else {
            // Backoff queues the trigger first. With j = 1 and a higher limit, a retry runs after
            // 1000 ms and j becomes 2, then 2000 ms and j becomes 4, and so on. Once j exceeds the
            // limit from w0, j returns to 1 and only a log line is written.
            service.j0().add(trigger)
            if (service.j > (h5.F_2.w0.a(null) as Int)) {
              service.j = 1
              p0_2.l(logger)
              val appId = h5.W_2.T(measurement.q().R())
              val cause = h5.W_2.T(error.toString())
              logger.i.c(appId, cause, "registerTriggerAsync failed. May try later. App ID, throwable")
            } else {
              p0_2.l(logger)
              val appId = h5.W_2.T(measurement.q().R())
              val delay = h5.W_2.T(service.j.toString())
              val cause = h5.W_2.T(error.toString())
              logger.i.d("registerTriggerAsync failed. App ID, delay in seconds, throwable", appId, delay, cause)
              val delaySeconds = service.j
              if (service.k == null) {
                // The D0_2 scheduler is created once and reused for later retries.
                service.k = D0_2(service, measurement, 1)
              }
              service.k.b(delaySeconds * 1000L)
              val current = service.j
              service.j = current + current
            }
          }
        } else {
          // On the retriable path, j is reset so the next backoff starts from one second, and the
          // trigger is queued without any retry scheduled here.
          p0_2.l(logger)
          val appId = h5.W_2.T(measurement.q().R())
          val cause = h5.W_2.T(error.toString())
          logger.i.c(
            appId, cause,
            "registerTriggerAsync failed with retriable error. Will try later. App ID, throwable"
          )
          service.j = 1
          service.j0().add(trigger)
        }
        return
      }
      else -> return
    }
  }

  /**
   * Kinds 8 and 16 have their own branches, and every other kind runs the camera close check at
   * the end.
   */
  override fun onSuccess(result: Any?) {
    when (kind) {
      8 -> {
        val output = result as S.l_2
        val processor = (second as K.i_2).a as T.e_2
        // When processor.g is already true, the output is closed at once instead of being handed
        // to the processor.
        if (processor.g.get()) {
          output.close()
        } else {
          val task = O6.p_2(processor, output, 5)
          processor.b(task, C0.r_2(output, 14))
        }
        return
      }
      // Success stores the trigger's timestamp, resets i and j, logs the URI, and calls k0().
      16 -> {
        val service = second as P0_2
        service.L()
        storeTriggerUriTimestamps()
        service.i = false
        service.j = 1
        val logger = (service.a as p0_2).f
        p0_2.l(logger)
        val uri = (first as v1_2).a
        logger.m.b(uri, "Successfully registered trigger URI")
        service.k0()
        return
      }
      else -> {
        // Removes the entry in first from camera.q, then closes camera.k only if q is now empty.
        // Closing is considered when e's ordinal is 1, 5 or 6, or 7 with camera.l non-zero; any
        // other ordinal returns early.
        val camera = second as w_2
        camera.q.remove(first as x.N_2)
        val ordinal = camera.e.ordinal
        if (ordinal != 1 && ordinal != 5) {
          if (ordinal != 6 && (ordinal != 7 || camera.l == 0)) {
            return
          }
          camera.u("Camera reopen required. Checking if the current camera can be closed safely.", null)
        }
        if (camera.q.isEmpty()) {
          if (camera.k != null) {
            camera.u("closing camera", null)
            camera.k.close()
            camera.k = null
          }
        }
        return
      }
    }
  }

  private fun ignoreFailure(error: Throwable) {}

  /**
   * Lists field a of every entry whose e flag is set, in map insertion order. The returned view
   * cannot be modified.
   */
  fun getAttachedSessionConfigs(): Collection<Any?> {
    val list = ArrayList<Any?>()
    for (entry in (second as LinkedHashMap<String, K.P0_2>).entries) {
      if (entry.value.e) {
        list.add(entry.value.a)
      }
    }
    return Collections.unmodifiableCollection(list)
  }

  /**
   * Same walk as getAttachedSessionConfigs, but collects field b.
   */
  fun getAttachedUseCaseConfigs(): Collection<Any?> {
    val list = ArrayList<Any?>()
    for (entry in (second as LinkedHashMap<String, K.P0_2>).entries) {
      if (entry.value.e) {
        list.add(entry.value.b)
      }
    }
    return Collections.unmodifiableCollection(list)
  }

  /**
   * Absent names give false rather than throwing, and present names return their e flag.
   */
  fun isUseCaseAttached(name: String?): Boolean {
    val useCases = second as LinkedHashMap<String?, K.P0_2>
    if (!useCases.containsKey(name)) {
      return false
    }
    return useCases[name]!!.e
  }

  /**
   * Publishes every state to the holder in first. A u_2 state also completes the future in second
   * with the state itself, and an androidx.work.s_2 state fails it with the state's a. Any other
   * state leaves the future pending.
   */
  fun markState(state: d7_2) {
    (first as E_2<Any?>).i(state)
    val isSuccess = state is u_2
    val future = second as X2.k<Any?>
    if (isSuccess) {
      future.j(state)
      return
    }
    if (state is androidx.work.s_2) {
      future.k(state.a)
    }
  }

  /**
   * Reads the range attribute, defaulting to B_2.c, and reports and returns if it cannot be
   * parsed. It then keeps only tracks whose encoding after y2_2.c is in the listed set and creates
   * one loader per kept track.
   */
  fun handleSessionInfo(info: e_2) {
    var range = B_2.c
    val rangeAttribute = (info.c as k1.E_2).a.get("range")
    val client = second as k1.m_2
    if (rangeAttribute != null) {
      try {
        range = B_2.a(rangeAttribute)
      } catch (error: M_2) {
        client.a.T("SDP format error.", error)
        return
      }
    }
    val uri = client.h
    u5.s_2.e(4, "initialCapacity")
    var playable = arrayOfNulls<Any>(4)
    var trackIndex = 0
    var playableCount = 0
    // playable grows through I_2.f when it is full, so with the starting capacity of 4, the fifth
    // kept track triggers a copy to a larger array.
    while (true) {
      val tracks = (info.c as k1.E_2).b
      if (trackIndex >= tracks.d) {
        break
      }
      val track = tracks.get(trackIndex) as k1.c_2
      val encoding = y2_2.c(track.j.b)
      // The match is exact against these strings, and any other encoding is skipped silently.
      when (encoding) {
        "MPEG4-GENERIC", "L8", "AC3", "AMR", "L16", "VP8", "VP9", "H264", "H265", "OPUS", "PCMA",
        "PCMU", "MP4A-LATM", "AMR-WB", "MP4V-ES", "H263-1998", "H263-2000" -> {
          val loadInfo = k1.v_2(info.b as k1.n_2, track, uri)
          val nextCount = playableCount + 1
          val capacity = I_2.f(playable.size, nextCount)
          if (capacity > playable.size) {
            playable = Arrays.copyOf(playable, capacity)
          }
          playable[playableCount] = loadInfo
          playableCount = nextCount
        }
        else -> {}
      }
      trackIndex++
    }
    // Only the first playableCount slots become the list.
    val loadInfos = N_2.j(playableCount, playable)
    val listener = client.a
    if (loadInfos.isEmpty()) {
      listener.T("No playable track.", null)
      return
    }
    val player = listener.b as k1.r_2
    var index = 0
    // Each loader gets its index in loadInfos, not in the track list, so skipped tracks leave no
    // gaps.
    while (index < loadInfos.d) {
      val loadInfo = loadInfos.get(index) as k1.v_2
      val loader = k1.q_2(player, loadInfo, index, player.h)
      player.e.add(loader)
      val loadable = loader.a.b
      loader.b.f(loadable, player.c, 0)
      index++
    }
    val timelineListener = player.g
    val start = range.a
    val end = range.b
    // The duration is end minus start passed through z_2.N. When end equals the sentinel
    // -9223372036854775807, m is false and n true; otherwise m is true and n false.
    val durationUs = z_2.N(end - start)
    val source = timelineListener.b as k1.u_2
    source.l = durationUs
    source.m = !(end == -9223372036854775807L)
    source.n = end == -9223372036854775807L
    source.o = false
    source.t()
    // p is set only after t() runs on the source, on the success path.
    client.p = true
  }

  /**
   * The check on client.o == 2 runs before o is set to 1. A pending position in s other than the
   * sentinel is passed to client.i after z_2.Z.
   */
  fun onPlaybackStarted() {
    val client = second as k1.m_2
    T0.i_2.l(client.o == 2)
    client.o = 1
    client.r = false
    val pendingSeekPosition = client.s
    if (pendingSeekPosition != -9223372036854775807L) {
      client.i(z_2.Z(pendingSeekPosition))
    }
  }

  /**
   * first and second are parallel arrays, and the first matching index selects the output. With
   * types {1, 2, 2}, a request for 2 returns element 1. An unmatched type is logged, and a new
   * w1.m_2 is returned instead of throwing.
   */
  fun track(type: Int): F_2 {
    var index = 0
    while (true) {
      val types = first as IntArray
      if (index >= types.size) {
        break
      }
      if (type == types[index]) {
        return (second as Array<e0_2>)[index]
      }
      index++
    }
    T0.i_2.y("BaseMediaChunkOutput", "Unmatched track of type: $type")
    return w1.m_2()
  }

  /**
   * Unknown names are ignored. For a known name, the entry is replaced by a new one built from the
   * arguments that keeps the old e and f flags, so updating never changes them.
   */
  fun updateUseCase(
    name: String?,
    sessionConfig: C0_2?,
    useCaseConfig: S0_2?,
    streamSpec: K.l_2?,
    captureTypes: List<Any?>?,
  ) {
    val useCases = second as LinkedHashMap<String?, K.P0_2>
    if (!useCases.containsKey(name)) {
      return
    }
    val info = K.P0_2(sessionConfig, useCaseConfig, streamSpec, captureTypes)
    val previous = useCases[name]!!
    info.e = previous.e
    info.f = previous.f
    useCases[name] = info
  }

  /**
   * Adds or overwrites the entry for trigger.c with trigger.b, then copies the whole map into two
   * parallel arrays, where index i of uriSources matches index i of uriTimestamps. p0_2.j is
   * called on the storage before each use.
   */
  fun storeTriggerUriTimestamps() {
    val measurement = (second as P0_2).a as p0_2
    val storage = measurement.e
    p0_2.j(storage)
    val timestampsBySource = storage.S()
    val trigger = first as v1_2
    timestampsBySource.put(trigger.c, trigger.b)
    val target = measurement.e
    p0_2.j(target)
    val sources = IntArray(timestampsBySource.size())
    val timestamps = LongArray(timestampsBySource.size())
    for (index in 0 until timestampsBySource.size()) {
      sources[index] = timestampsBySource.keyAt(index)
      timestamps[index] = timestampsBySource.valueAt(index) as Long
    }
    val bundle = Bundle()
    bundle.putIntArray("uriSources", sources)
    bundle.putLongArray("uriTimestamps", timestamps)
    target.n.l(bundle)
  }

  /**
   * Adds field a of entries with both f and e set to the builder and logs their names with the
   * camera id from first.
   */
  fun getActiveAndAttachedBuilder(): B0 {
    val builder = B0()
    val list = ArrayList<String>()
    for (entry in (second as LinkedHashMap<String, K.P0_2>).entries) {
      val value = entry.value
      if (value.f && value.e) {
        builder.a(value.a)
        list.add(entry.key)
      }
    }
    I0_2.a("UseCaseAttachState", "Active and attached use case: " + list + " for camera: " + (first as String?))
    return builder
  }

  /**
   * Like getActiveAndAttachedBuilder, but only needs e.
   */
  fun getAttachedBuilder(): B0 {
    val builder = B0()
    val list = ArrayList<String>()
    for (entry in (second as LinkedHashMap<String, K.P0_2>).entries) {
      val value = entry.value
      if (value.e) {
        builder.a(value.a)
        list.add(entry.key)
      }
    }
    I0_2.a("UseCaseAttachState", "All use case: " + list + " for camera: " + (first as String?))
    return builder
  }

  companion object {
    @JvmStatic
    @Throws(NoSuchFieldException::class, JSONException::class)
    fun decodeSystemUiOverlays(adapter: MultiRoleAdapter, array: JSONArray): ArrayList<h7.j_2> {
      val bounds = ArrayList<h7.j_2>()

      for (i in 0 until array.length()) {
        when (h7.j_2.a(array.getString(i)).ordinal) {
          0 -> bounds.add(h7.j_2.TOP_OVERLAYS)
          1 -> bounds.add(h7.j_2.BOTTOM_OVERLAYS)
        }
      }

      return bounds
    }

    @JvmStatic
    @Throws(NoSuchFieldException::class)
    fun decodeSystemUiMode(adapter: MultiRoleAdapter, key: String): h7.i_2 {
      when (h7.i_2.a(key).ordinal) {
        0 -> return h7.i_2.LEAN_BACK
        1 -> return h7.i_2.IMMERSIVE
        2 -> return h7.i_2.IMMERSIVE_STICKY
        3 -> return h7.i_2.EDGE_TO_EDGE
      }
      return h7.i_2.EDGE_TO_EDGE
    }

    @JvmStatic
    @Throws(NoSuchFieldException::class, JSONException::class)
    fun decodeSystemChromeStyle(adapter: MultiRoleAdapter, json: JSONObject): G4.h_2 {
      var statusBarColor: Int? = null
      if (!json.isNull("statusBarColor")) {
        statusBarColor = json.getInt("statusBarColor")
      }
      var statusBarIconBrightness: h7.d_2? = null
      if (!json.isNull("statusBarIconBrightness")) {
        statusBarIconBrightness = h7.d_2.a(json.getString("statusBarIconBrightness"))
      }
      var systemStatusBarContrastEnforced: Boolean? = null
      if (!json.isNull("systemStatusBarContrastEnforced")) {
        systemStatusBarContrastEnforced = json.getBoolean("systemStatusBarContrastEnforced")
      }
      var systemNavigationBarColor: Int? = null
      if (!json.isNull("systemNavigationBarColor")) {
        systemNavigationBarColor = json.getInt("systemNavigationBarColor")
      }
      var systemNavigationBarIconBrightness: h7.d_2? = null
      if (!json.isNull("systemNavigationBarIconBrightness")) {
        systemNavigationBarIconBrightness = h7.d_2.a(json.getString("systemNavigationBarIconBrightness"))
      }
      var systemNavigationBarDividerColor: Int? = null
      if (!json.isNull("systemNavigationBarDividerColor")) {
        systemNavigationBarDividerColor = json.getInt("systemNavigationBarDividerColor")
      }
      var systemNavigationBarContrastEnforced: Boolean? = null
      if (!json.isNull("systemNavigationBarContrastEnforced")) {
        systemNavigationBarContrastEnforced = json.getBoolean("systemNavigationBarContrastEnforced")
      }
      val config = G4.h_2()
      config.a = statusBarColor
      config.b = statusBarIconBrightness
      config.c = systemStatusBarContrastEnforced
      config.d = systemNavigationBarColor
      config.e = systemNavigationBarIconBrightness
      config.f = systemNavigationBarDividerColor
      config.g = systemNavigationBarContrastEnforced
      return config
    }

    /**
     * Puts text under the text key and passes the selection and composing pairs, with the key
     * names shown, to C6.a_2.u.
     */
    @JvmStatic
    fun createEditingState(
      text: String?,
      selectionBase: Int,
      selectionExtent: Int,
      composingBase: Int,
      composingExtent: Int,
    ): HashMap<String, Any?> {
      val map = HashMap<String, Any?>()
      map["text"] = text
      C6.a_2.u(selectionBase, map, "selectionBase", selectionExtent, "selectionExtent")
      C6.a_2.u(composingBase, map, "composingBase", composingExtent, "composingExtent")
      return map
    }
  }
}
