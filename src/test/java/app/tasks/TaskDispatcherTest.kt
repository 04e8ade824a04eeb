/*
 * Drives TaskDispatcher under Robolectric, building it around many payload types with an integer
 * tag and calling the entry point each case needs. Most tests record every callback, in order, in
 * the shared seen list and compare the whole list with the expected sequence, so seen is cleared
 * between phases within a test. Compression cases write a zero-filled 10,000-byte input to the
 * cache directory and post progress through the main looper, so that looper must be idled before
 * progress values appear.
 */
package app.tasks

import android.app.usage.UsageStatsManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Handler
import android.os.Looper
import app.bridge.TaggedAdapter
import bridge.CallContext
import channel.PigeonChannel
import io.flutter.embedding.engine.dart.DartMessenger
import messaging.MessageChannel
import bridge.KeyResponseCallback
import codec.CodecDetails
import common.ItemList
import compress.CompressionResult
import compress.VideoQuality
import compression.*
import encoder.VideoEncoder
import extractor.SeiPayloadReader
import geo.GeoErrorCode
import io.appmetrica.analytics.flutter.pigeon.Pigeon
import io.appmetrica.analytics.impl.l2_2
import lambda.ItemTransform
import loading.*
import locating.LocationClient
import media.*
import messaging.MethodResult
import messaging.ReplyChannel
import java.nio.ByteBuffer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.util.DataSource
import output.SampleOutput
import pipeline.*
import pipeline.TrackGroup
import player.*
import position.PositionCallback
import settings.*
import stats.*
import support.ValueHolder
import tasks.PendingTask
import text.CueList
import util.ParsableBytes
import values.Outcome
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Mixed event log: strings, results, ints, states and lists land here in arrival order, so
     * assertions also check order and type.
     */
    private val seen = mutableListOf<Any?>()
    private val cb = object : CompressionCallback {
        override fun onError(message: String) { seen += message }
        override fun onSuccess(result: CompressionResult) { seen += result }
        override fun onProgress(percent: Int) { seen += percent }
    }

    /**
     * Each call rewrites in.mp4 with 10,000 bytes, which lets a test recreate the input after a
     * compression has deleted it.
     */
    private fun input() = File(ctx.cacheDir, "in.mp4").apply { writeBytes(ByteArray(10_000)) }
    /**
     * Progress goes through this main-looper handler, so it reaches cb only once the looper is
     * idled.
     */
    private fun compressor() = VideoCompressor(ctx.cacheDir, Handler(Looper.getMainLooper()))

    @Test
    fun compressionFinish() {
        val input = input()
        // Metadata reads of the compressed output path fail, so the 1280x720 expected below cannot
        // come from reading that file back.
        ShadowMediaMetadataRetriever.addException(
            DataSource.toDataSource(File(ctx.cacheDir, "compressed_in.mp4").absolutePath), RuntimeException())
        compressor().compress(input.path, CompressionOptions(VideoQuality.MEDIUM, true), cb, 0)
        val r = seen.single() as CompressionResult
        // The encoder stub keeps height/2160 of the input, and MEDIUM gives 720: 10,000 * 720 /
        // 2160 = 3333 (integer division), saved 10,000 - 3333 = 6667, ratio 3333 / 10,000 =
        // 0.3333.
        assertEquals(listOf(10_000L, 3333L, 6667L), listOf(r.originalSize, r.compressedSize, r.savedBytes))
        assertEquals(0.3333f, r.compressionRatio, 1e-4f)
        assertEquals("1280x720", r.compressedResolution)
        assertEquals(3333L, File(r.outputPath).length())
        assertFalse(input.exists())
        // Progress is posted rather than delivered directly; idling the looper flushes it, and the
        // last step reports 3333 * 100 / 3333 = 100.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(100 in seen)
        seen.clear()
        // An encoder capped at 720p fails HIGH; DelayedTask retries the same job at MEDIUM.
        VideoCompressor(ctx.cacheDir, Handler(Looper.getMainLooper()), VideoEncoder(720))
            .compress(input().path, CompressionOptions(VideoQuality.HIGH), cb, 0)
        // A single result and no error message shows the capacity failure was retried instead of
        // being reported through onError.
        assertEquals(VideoQuality.MEDIUM, (seen.single() as CompressionResult).quality)
    }

    @Test
    fun compressionCancelledOrTooCloseKeepsOriginal() {
        val input = input()
        // The flag is set before compress starts, so only the cancellation message arrives and no
        // compressed file is left behind.
        val c = compressor().apply { cancelled.set(true) }
        c.compress(input.path, CompressionOptions(VideoQuality.HIGH, true), cb, 0)
        assertEquals(listOf("Compression was cancelled"), seen)
        assertFalse(File(ctx.cacheDir, "compressed_in.mp4").exists())
        seen.clear()
        // An output of 9,600 bytes saves only 4% of the 10,000-byte input, and the result keeps
        // the original: its path, 0 saved bytes and ratio 1, with out deleted.
        val out = File(ctx.cacheDir, "out.mp4").apply { writeBytes(ByteArray(9_600)) }
        val job = CompressionJob(compressor(), out, cb, 0, CompressionOptions(VideoQuality.HIGH, true),
            VideoSource(input.path, 10_000, 1, 1))
        // Invokes the job directly, skipping the encoder, so only the size comparison between out
        // and the input decides the result.
        TaskDispatcher(CompressionTask {}, 0).invoke(job)
        val r = seen.single() as CompressionResult
        assertEquals(input.absolutePath, r.outputPath)
        assertEquals(listOf(10_000L, 0L, 1f), listOf(r.compressedSize, r.savedBytes, r.compressionRatio))
        assertTrue(input.exists() && !out.exists())
    }

    @Test
    fun playerEvents() {
        val l = object : PlayerListener {
            override fun onMediaStateChanged(state: MediaState) { seen += state }
            override fun onAudioSettingsChanged(settings: AudioSettings) { seen += settings }
            override fun onCues(cues: CueList) { seen += cues }
            override fun onPlaybackSpeedChanged(speed: PlaybackSpeed) { seen += speed }
            override fun onItemsChanged(items: List<*>) { seen.add(items) }
        }
        val want = listOf(MediaState(), AudioSettings(), CueList(), MediaState(), PlaybackSpeed(), listOf(1, 2))
        // Slot 3 wraps the same MediaState in a PlayerHandle, so the listener must receive the
        // unwrapped state for the equality check to pass.
        val payloads = want.toMutableList().apply { set(3, PlayerHandle(PlayerState(want[3] as MediaState))) }
        // Tags run 4 to 9 in payload order: 4 state, 5 audio, 6 cues, 7 handle, 8 speed, 9 item
        // list.
        payloads.forEachIndexed { i, p -> TaskDispatcher(p, 4 + i).invoke(l) }
        assertEquals(want, seen)
    }

    @Test
    fun playbackStats() {
        val s = PlaybackStats().apply { totalCount = 2; totalTime = 10 }
        val cmds = AvailableCommands()
        TaskDispatcher(FrameCounters(3, 40), 12).invoke(s)
        TaskDispatcher(EventTimestamp(), cmds, 13).invoke(s)
        TaskDispatcher(EventTimestamp(), LoadInfo(), LoadData(2), null, false).invoke(s)
        // Tag 12 adds the counters: 2 + 3 = 5 and 10 + 40 = 50. Tag 13 stores the commands, and
        // the five-argument form records the LoadData type 2.
        assertEquals(listOf(5, 50L, cmds, 2), listOf(s.totalCount, s.totalTime, s.commands, s.loadDataType))
    }

    @Test
    fun taskCompletion() {
        // The shadow power manager exposes the wake lock that hold acquired, so the test can check
        // that tag 0 completion releases it.
        val intent = IntentCompleter.hold(ctx, Intent("work"))
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        TaskDispatcher(intent, 0).onComplete(null)
        assertFalse(lock.isHeld)
        val done = CompletableFuture<Any?>()
        // isDone is true for exceptional completion too, so this checks only that a failed task
        // still finishes the future.
        TaskDispatcher(PendingWork(done), 1).onComplete(PendingTask(null, Exception()))
        assertTrue(done.isDone)
        val pool = Executors.newSingleThreadScheduledExecutor()
        // A one-hour delay keeps the task from running before tag 2 completion cancels it.
        val future = pool.schedule(Runnable {}, 1, TimeUnit.HOURS)
        TaskDispatcher(future, 2).onComplete(null)
        assertTrue(future.isCancelled)
        pool.shutdown()
    }

    @Test
    fun locationServicesAnswer() {
        val result = object : MethodResult {
            override fun success(result: Any?) { seen += result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { seen += errorCode }
            override fun notImplemented() {}
        }
        // Outcomes in order: (false, true) gives true, (false, false) and a null result give
        // false, and a null value or an exception gives the error code.
        listOf(PendingTask(SettingsResponse(SettingsResult(LocationStates(false, true)))),
            PendingTask(SettingsResponse(SettingsResult(LocationStates(false, false)))),
            PendingTask(SettingsResponse(SettingsResult(null))),
            PendingTask(null), PendingTask(null, Exception()))
            .forEach { TaskDispatcher(CallContext(result), 3).onComplete(it) }
        val off = "locationServicesDisabled"
        assertEquals(listOf(true, false, false, off, off), seen)
    }

    @Test
    fun lastKnownPosition() {
        val pc = object : PositionCallback {
            override fun onPosition(location: Location) { seen += location }
            override fun onError(errorCode: GeoErrorCode) { seen += errorCode }
        }
        val loc = Location("fused")
        // The same tag 17 dispatcher maps failure to errorWhileAcquiringPosition and passes a
        // successful location through unchanged.
        TaskDispatcher(pc, 17).onFailure(Exception())
        TaskDispatcher(pc, 17).onSuccess(loc)
        assertEquals(listOf(GeoErrorCode.errorWhileAcquiringPosition, loc), seen)
        val lm = ctx.getSystemService(LocationManager::class.java)!!
        // A null last-known location still leads to the fix simulated next being delivered to the
        // lambda.
        TaskDispatcher(LocationClient(lm, LocationRequest.Builder(1000).build()) { seen += it.latitude }, 18).onSuccess(null)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.5 })
        assertEquals(1.5, seen.last())
    }

    @Test
    fun codecMatch() {
        // matchesKey returns 1 for a usable codec and 0 otherwise. The cases are an exact MIME
        // match, eac3-joc accepted by eac3, a MIME mismatch, and a 1280x720 codec against a
        // 1920x1080 stream.
        fun m(f: StreamFormat, c: CodecDetails) = TaskDispatcher(f, 0).matchesKey(c)
        val avc = StreamFormat("video/avc", 1920, 1080)
        assertEquals(1, m(avc, CodecDetails("video/avc")))
        assertEquals(1, m(StreamFormat("audio/eac3-joc"), CodecDetails("audio/eac3")))
        assertEquals(0, m(avc, CodecDetails("video/hevc")))
        assertEquals(0, m(avc, CodecDetails("video/avc", 1280, 720)))
    }

    @Test
    fun keyEventReply() {
        val m = DartMessenger()
        val channel = TaggedAdapter(m as MessageChannel).target as PigeonChannel
        // Two nested dispatchers, both tag 0, around the key-response callback; replies reach seen
        // as plain booleans.
        val d = TaskDispatcher(TaskDispatcher(KeyResponseCallback { seen += it }, 0), 0)
        for (handled in listOf(true, false)) {
            // The handler logs the JSON request and answers with the handled flag of the current
            // pass, true then false.
            m.setMessageHandler("flutter/keyevent") { msg: Any?, r: (Any?) -> Unit ->
                seen += Charsets.UTF_8.decode(msg as ByteBuffer).toString()
                r(ByteBuffer.wrap("{\"handled\":$handled}".toByteArray()))
            }
            channel.send(mapOf("type" to "keydown"), d)
        }
        // With no handler registered, the reply decodes to false, which is the final entry
        // expected.
        m.setMessageHandler("flutter/keyevent", null)
        channel.send(mapOf("type" to "keydown"), d)
        assertEquals(listOf("{\"type\":\"keydown\"}", true, "{\"type\":\"keydown\"}", false, false), seen)
    }

    @Test
    fun pigeonRouting() {
        val r = ReplyChannel { seen += it }
        TaskDispatcher(object : Pigeon.AppMetricaConfigConverterPigeon {
            override fun toJson(config: Any?) = "{$config}"
        }, 26).setUpMessageChannel(listOf("c"), r)
        TaskDispatcher(object : Pigeon.AppMetricaLibraryAdapterPigeon {
            override fun activate(config: Any?) { seen += config }
        }, 27).setUpMessageChannel(listOf("a"), r)
        TaskDispatcher(object : Pigeon.InitialDeepLinkHolderPigeon {
            override fun getInitialDeepLink() = "app://x"
        }, 3).setUpMessageChannel(null, r)
        // Tag 26 replies with the toJson result in a list. Tag 27 calls activate with the first
        // argument, then replies with a list holding null. Tag 3 ignores its null arguments and
        // replies with the deep link.
        assertEquals(listOf(listOf("{c}"), "a", listOf(null), listOf("app://x")), seen)
    }

    @Test
    fun seiPacketsTransformUsageStatsAndTrackProbe() {
        val out = SampleOutput { t, d -> seen += t; seen.add(d.toList()) }
        // SEI: type 5 (skipped), type 4 with payload [1, 2], then the stop byte.
        val sei = byteArrayOf(5, 1, 9, 4, 2, 1, 2, 0x80.toByte())
        // The output sees timestamp 7 and only the bytes of the type 4 payload.
        TaskDispatcher(SeiPayloadReader(arrayOf(out)), 0).dispatchFrames(7, ParsableBytes(sei))
        val p = Packet()
        TaskDispatcher(EventSink { seen += it }, 0).accept(p)
        val o = Outcome()
        // The transform ignores its input of 1 and returns o, which is then compared by identity
        // through equality.
        seen += TaskDispatcher(ItemTransform { o }, 0).apply(1)
        val usm = ctx.getSystemService(UsageStatsManager::class.java)!!
        shadowOf(usm).setCurrentAppStandbyBucket(UsageStatsManager.STANDBY_BUCKET_RARE)
        // apply_2 on the manager returns the standby bucket set on the shadow above.
        seen += TaskDispatcher(l2_2(), 0).apply_2(usm)
        assertEquals(listOf(7L, listOf<Byte>(1, 2), p, o, UsageStatsManager.STANDBY_BUCKET_RARE), seen)
        fun probe(f: List<StreamFormat>) =
            TaskDispatcher(ValueHolder(TrackSet(ItemList(listOf(TrackGroup(f))))), Descriptor()).invoke(null)
        probe(listOf(StreamFormat("video/avc")))
        // An empty format list throws, so the probe reads the first format without checking that
        // one exists.
        assertThrows(IndexOutOfBoundsException::class.java) { probe(listOf()) }
    }
}
