/*
 * Robolectric tests for TaggedAdapter, where the constructor's argument type and integer kind pick
 * one of many unrelated roles: consent codes, channel logging, channel registration, providers,
 * byte reading, content info, image scaling, platform view calls, menu panels, layout bounds,
 * scanned payload decoding, scanner options and loader factories. Each test builds adapters for
 * one role and checks their visible results. The logging test resets ShadowLog before reading it,
 * imageResize turns off invalid image data midway, and scannerOptions sets
 * ModuleSupport.entryClass and leaves it set.
 */
package app.bridge

import android.app.Activity
import android.content.ClipData
import android.content.ContextWrapper
import android.content.res.AssetFileDescriptor
import android.graphics.*
import android.media.ExifInterface
import android.net.Uri
import android.view.ContentInfo
import android.view.View
import android.widget.Toolbar
import channel.PigeonChannel
import channels.ViewChannel
import com.bumptech.glide.load.data.*
import features.ModuleSupport
import headers.EndOfDataException
import io.flutter.embedding.engine.FlutterJNI
import io.flutter.embedding.engine.dart.DartMessenger
import io.flutter.plugin.platform.*
import java.io.*
import java.nio.*
import java.util.EnumMap
import layout.*
import loading.*
import menu.MenuBuilder
import messaging.*
import network.Metadata
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.*
import payload.*
import records.InfoRecord
import results.ResultHolder
import support.*
import urls.UrlInfo
import values.*
import views.*
import window.*

@RunWith(RobolectricTestRunner::class)
class TaggedAdapterTest {
    private val ctx = RuntimeEnvironment.getApplication()
    // Creates an activity instance without running any lifecycle step on it.
    private fun activity() = Robolectric.buildActivity(Activity::class.java).get()

    @Test fun consentMap() {
        val a = TaggedAdapter()
        // Codes -30, -20, -10 and 30 go to the ConsentType entries in declaration order, so
        // reordering the entries or changing the code table changes the expected string.
        for ((t, c) in ConsentType.entries.zip(listOf(-30, -20, -10, 30))) a.setConsentFromCode(t, c)
        assertEquals("11234", a.toString())
        val m = EnumMap<ConsentType, ConsentSource>(ConsentType::class.java)
        m[ConsentType.AD_STORAGE] = ConsentSource.TCF
        val b = TaggedAdapter(m)
        m.clear()
        // b starts from a map and then mixes code setters (0 and 7) with a direct source setter; m
        // was cleared after b was built.
        b.setConsentFromCode(ConsentType.ANALYTICS_STORAGE, 0)
        b.setConsentFromCode(ConsentType.AD_USER_DATA, 7)
        b.setConsent(ConsentType.AD_PERSONALIZATION, ConsentSource.MANIFEST)
        assertEquals("11203", b.toString())
    }

    @Test fun logging() {
        val s = Service().apply { logger = Logger() }
        val a = TaggedAdapter(LogContext(s))
        // Drops earlier log entries so that getLogs returns only the four calls below.
        ShadowLog.reset()
        a.invokeChannelMethod(2, "m", listOf("a"), false, true)
        a.invokeChannelMethod(5, "w", listOf(1, 2), true, true)
        a.invokeChannelMethod(5, "u", listOf(1, 2, 3), false, false)
        a.invokeChannelMethod(9, "d", listOf(1, 2, 3, 4), false, true)
        // Each entry is priority, tag and message. The tag is Logger, Service or Unmonitored
        // depending on the two flags, and the message joins the name and arguments with ": ",
        // except for the four-argument call, which logs its name alone. The first argument is not
        // the priority itself: 2 logs at 6, 5 at 5, and 9 at 3.
        assertEquals(listOf("6 Logger m: a", "5 Service w: 1: 2", "5 Unmonitored u: 1: 2: 3", "3 Logger d"),
            ShadowLog.getLogs().map { "${it.type} ${it.tag} ${it.msg}" })
        // With the same flags as the first call, which logged under Logger, a Service without a
        // logger makes the call throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) {
            TaggedAdapter(LogContext(Service())).invokeChannelMethod(1, "m", listOf<Any>(), false, true)
        }
    }

    @Test fun channelRegistration() {
        val m = DartMessenger()
        // Kinds 3, 7 and 8 each leave target null, and together they register the three channel
        // names checked next.
        for (k in listOf(3, 7, 8)) assertNull(TaggedAdapter(m, k).target)
        assertEquals(setOf("flutter/mousecursor", "flutter/scribe", "flutter/spellcheck"), m.handlers.keys)
        // The MessageChannel static type selects another constructor, which builds a PigeonChannel
        // on flutter/keyevent with KeyCodecs; the handler count stays at 3 afterwards.
        val p = TaggedAdapter(m as MessageChannel).target as PigeonChannel
        assertEquals(listOf(m, "flutter/keyevent", KeyCodecs), listOf(p.messenger, p.name, p.codec))
        assertEquals(3, m.handlers.size)
        var r: Any? = null
        // The spellcheck handler answers a bare "x" before send returns, with a buffer that
        // decodes as a JSON array whose first element is "error".
        m.send("flutter/spellcheck", ByteBuffer.wrap("x".toByteArray())) { r = it }
        assertEquals("error", JSONArray(Charsets.UTF_8.decode(r as ByteBuffer).toString())[0])
    }

    @Test fun providers() {
        val p = TaggedAdapter(ctx).target as providers.Provider
        val v = p.a()
        assertTrue(v is m5.i_2)
        // A second a() call returns the very same instance.
        assertSame(v, p.a())
        assertEquals(ctx.packageName, TaggedAdapter(ContextModule(ctx), 0).get())
        val none = object : ContextWrapper(ctx) { override fun getPackageName(): String? = null }
        // A context that reports a null package name makes get throw NullPointerException instead
        // of returning null.
        assertThrows(NullPointerException::class.java) { TaggedAdapter(ContextModule(none), 0).get() }
    }

    @Test fun taskSuccess() {
        val act = activity()
        // A success through a ResultHolder of kind 1 finishes the activity, as isFinishing shows.
        TaggedAdapter(ContextModule(act), ResultHolder(tasks.ResultChannel(act), 1)).onSuccess("x")
        assertTrue(act.isFinishing)
    }

    @Test fun byteReading() {
        val buf = ByteBuffer.wrap(byteArrayOf(1, 2, -1)).order(ByteOrder.LITTLE_ENDIAN)
        val r = TaggedAdapter(buf)
        // Building the reader switches the buffer to big-endian, so bytes 1, 2 read as 1*256 + 2 =
        // 258, and byte -1 then reads as 255; reading past the end throws and leaves the position
        // at 3.
        assertEquals(ByteOrder.BIG_ENDIAN, buf.order())
        assertEquals(258, r.readUnsignedShort())
        assertEquals(255.toShort(), r.readUnsignedByte())
        assertThrows(EndOfDataException::class.java) { r.readUnsignedByte() }
        assertEquals(3, buf.position())
        val s = TaggedAdapter(ByteBuffer.wrap(byteArrayOf(1, 2, 3)))
        val b = ByteArray(5)
        // Trace over 1, 2, 3 into a 5-byte array: reading 0 bytes gives -1, skip(1) passes byte 1,
        // read(5) copies 2 and 3 into b[0] and b[1] and returns 2, a further read gives -1, and
        // skip(4) skips 0.
        assertEquals(listOf(-1L, 1L, 2L, -1L, 0L),
            listOf(s.read(0, b).toLong(), s.skip(1), s.read(5, b).toLong(), s.read(5, b).toLong(), s.skip(4)))
        assertEquals(3, b[1].toInt())
    }

    @Test fun contentInfoView() {
        val clip = ClipData.newPlainText("l", "t")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(1).build()
        val a = TaggedAdapter(info)
        assertEquals(listOf(clip, 1, ContentInfo.SOURCE_CLIPBOARD, info), listOf(a.getClip(), a.getFlags(), a.getSource(), a.getContentInfo()))
        // Getters mirror the wrapped ContentInfo, and toString shows the platform object's own
        // text inside ContentInfoCompat{...}.
        assertEquals("ContentInfoCompat{$info}", a.toString())
    }

    @Test fun imageResize() {
        val act = activity()
        val a = TaggedAdapter(act, ExifCopier())
        val f = File(act.cacheDir, "p.jpg")
        FileOutputStream(f).use { Bitmap.createBitmap(400, 300, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(f.path).run { setAttribute(ExifInterface.TAG_MAKE, "M"); saveAttributes() }
        // Fitting 400x300 into 100x50, the height is the limit: width is 50 * 400 / 300 = 66.7,
        // expected as 67. The output is scaled_p.jpg in the cache directory and keeps the Make
        // tag.
        val out = a.resizeImage(f.path, 100.0, 50.0, 100)
        assertEquals(File(act.cacheDir, "scaled_p.jpg").path, out)
        val o = BitmapFactory.decodeFile(out)
        assertEquals(listOf(67, 50, "M"), listOf(o.width, o.height, ExifInterface(out).getAttribute(ExifInterface.TAG_MAKE)))
        // From here, undecodable input is no longer faked as an image, so a missing file's path
        // comes back unchanged; the same happens when both target sizes are null.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        assertEquals(listOf("/x", f.path), listOf(a.resizeImage("/x", 1.0, 1.0, 50), a.resizeImage(f.path, null, null, 100)))
        // A 4x4 bitmap bounded by 2.9 by 2.0 is expected to be 2 pixels wide, and PNG output uses
        // the same scaled_ prefix.
        val png = a.saveScaledBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 2.9, 2.0, 90, "a.png")
        assertEquals(listOf(File(act.cacheDir, "scaled_a.png"), 2), listOf(png, BitmapFactory.decodeFile(png.path).width))
    }

    @Test fun platformViewCalls() {
        val calls = ArrayList<Any>()
        val h = object : p_2() {
            override fun d(request: ViewCreationRequest) { calls += request }
            override fun m(viewId: Int) { throw IllegalStateException("no view") }
            override fun p(event: TouchEvent) { calls += event.viewId }
            override fun c(viewId: Int, direction: Int) { calls += direction }
            override fun q(viewId: Int) { calls += -viewId }
        }
        // Supplies the FlutterJNI built with true, which the isSurfaceControlEnabled call is
        // expected to report.
        h.b = r_2().apply { e = FlutterJNI(true) }
        val out = ArrayList<Any?>()
        val res = object : MethodResult {
            override fun success(result: Any?) { out += result }
            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { out += errorCode }
            override fun notImplemented() { out += "ni" }
        }
        val a = TaggedAdapter(ViewChannel(h), 0)
        // Seven calls, each replying once and in order: create; clearFocus, whose handler throws,
        // so the reply is error code "error"; touch; setDirection; dispose;
        // isSurfaceControlEnabled; and an unknown name, answered with notImplemented.
        for ((m, arg) in listOf("create" to mapOf("id" to 1, "viewType" to "v", "direction" to 0), "clearFocus" to 3,
            "touch" to listOf(4, 1, 2, 0, 1, null, null, 0, 0, 1.0, 1.0, 0, 0, 0, 0, 5L),
            "setDirection" to mapOf("id" to 1, "direction" to 1), "dispose" to mapOf("id" to 2),
            "isSurfaceControlEnabled" to null, "other" to null)) a.onMethodCall(MethodCall(m, arg), res)
        // A channel without a handler also receives dispose, yet out still holds exactly seven
        // replies, so that call replies nothing.
        TaggedAdapter(ViewChannel(), 0).onMethodCall(MethodCall("dispose", null), res)
        // create fills absent size and position with 0.0 and params with null; touch records view
        // 4, setDirection records direction 1, and dispose of id 2 records -2.
        assertEquals(listOf(ViewCreationRequest(1, "v", 0.0, 0.0, 0.0, 0.0, 0, null, null), 4, 1, -2), calls)
        assertEquals(listOf(null, "error", null, null, null, true, "ni"), out)
    }

    @Test fun menuPanel() {
        val ev = ArrayList<String>()
        var prepare = true
        var showing = true
        val cb = object : WindowCallback {
            override fun onPanelClosed(featureId: Int, menu: MenuBuilder) { ev += "closed$featureId" }
            override fun onPreparePanel(featureId: Int, view: View?, menu: MenuBuilder) = prepare
            override fun onMenuOpened(featureId: Int, menu: MenuBuilder) { ev += "opened$featureId" }
        }
        val tb = object : Toolbar(ctx) { override fun isOverflowMenuShowing() = showing }
        val a = TaggedAdapter(WindowHost(ToolbarActionBar(tb), cb), 0)
        val m = MenuBuilder()
        // Three openings: while the overflow menu shows, a close of feature 108 is reported; once
        // it is hidden and preparing is allowed, an open of 108 is reported; when preparing is
        // refused, nothing is reported.
        a.onPanelOpened(m)
        showing = false
        a.onPanelOpened(m)
        prepare = false
        a.onPanelOpened(m)
        assertEquals(listOf("closed108", "opened108"), ev)
        assertFalse(a.onMenuItemSelected(m, RoboMenuItem()))
    }

    @Test fun layoutBounds() {
        val child = View(ctx)
        child.layout(50, 0, 200, 10)
        child.layoutParams = LayoutParams(10, 10).apply { decorInsets.set(4, 0, 4, 0); leftMargin = 6; rightMargin = 6 }
        val host = object : LayoutHost() {
            // Only index 0 has a child; any other index gives null.
            override fun getChild(index: Int) = child.takeIf { index == 0 }
            override fun getStartPadding() = 16
            override fun getEndPadding() = 24
        }
        host.width = 1080
        val a = TaggedAdapter(host, 0)
        assertSame(child, a.getChildAt(0))
        // Start is 50 - 4 - 6 = 40 and end is 200 + 4 + 6 = 210, counting decor inset and margin.
        // The scroll range equals the start padding, 16, and getScrollY is width minus end
        // padding, 1080 - 24 = 1056.
        assertEquals(listOf(40, 210, 16, 1056), listOf(a.getChildStart(child), a.getChildEnd(child), a.getScrollRange(), a.getScrollY()))
    }

    @Test fun scannedPayload() {
        val d = PayloadData().apply {
            points = arrayOf(Point(1, 2), Point(5, 0)); count = 2; index = 3; name = "n"; mimeTypeName = "t"
            rawBytes = byteArrayOf(1); author = Author(1, "a@b", "s", "b"); urlData = UrlData("T", "u")
            tag = Tag("w", "p", 2); size = Size(1.0, 2.0); entry = Entry("123", 4); extent = Extent("hi", "555")
            details = Details(documentType = "DL", issuingCountry = "US"); meta = Meta(summary = "S", start = Link("x"))
            bundle = Bundle().apply {
                header = Header(firstName = "F"); entries = arrayOf(null, Entry("1", 1)); urls = arrayOf("u"); organization = "O"
            }
        }
        val a = TaggedAdapter(d, 0)
        // Points (1,2) and (5,0) give a box from the minimum to the maximum on each axis: left 1,
        // top 0, right 5, bottom 2. Each other getter turns one nested part into its value record.
        assertEquals(listOf(Rect(1, 0, 5, 2), DocumentInfo(1, "a@b", "s", "b"), UrlInfo("T", "u"), Metadata("w", "p", 2),
            Range(1.0, 2.0), Dimensions("123", 4), ImageInfo("hi", "555"), 2, 3, "n", "t", d.rawBytes, d.points),
            listOf(a.getBounds(), a.getDocumentInfo(), a.getUrl(), a.getMetadata(), a.getRange(), a.getDimensions(), a.getImageInfo(), a.getCount(), a.getIndex(),
                a.getName(), a.getMimeTypeName(), a.getRawBytes(), a.getPoints()))
        assertEquals(listOf("DL", "US"), a.getSourceInfo()!!.run { listOf(documentType, issuingCountry) })
        assertEquals(InfoRecord("S", null, null, null, null, LinkInfo("x", 0), null), a.getLayerInfo())
        val name = InfoRecord(null, null, null, "F", null, null as String?, null)
        // The bundle's null entry is dropped, leaving one Dimensions, and the absent lists come
        // back empty rather than null.
        assertEquals(InfoRecord(name, "O", null, listOf(Dimensions("1", 1)), listOf(), listOf("u"), listOf()), a.getMimeType())
        val e = TaggedAdapter(PayloadData(), 0)
        // An empty payload makes every nested getter return null.
        assertNull(e.getBounds() ?: e.getUrl() ?: e.getMetadata() ?: e.getRange() ?: e.getMimeType() ?: e.getLayerInfo() ?: e.getSourceInfo()
            ?: e.getDocumentInfo() ?: e.getDimensions() ?: e.getImageInfo())
        e.target = PayloadData().apply { points = arrayOf() }
        // target can be reassigned; with an empty points array the box keeps its extreme starting
        // values, Int.MAX_VALUE for left and top and Int.MIN_VALUE for right and bottom.
        assertEquals(Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE), e.getBounds())
    }

    @Test fun scannerOptions() {
        val spec = Spec()
        val c = TaggedAdapter(spec, 0).createOptions()
        // The default options use TYPE_THIN, and the wrapper holds the same spec with kind 19.
        assertEquals(listOf(LineType.TYPE_THIN, spec, 19, 0), listOf(c.info.lineType, c.info.wrapper!!.holder.spec, c.info.wrapper!!.holder.kind, c.kind))
        ModuleSupport.entryClass = "java.lang.String"
        // With entryClass set to java.lang.String, the same spec gives TYPE_THICK.
        assertEquals(LineType.TYPE_THICK, TaggedAdapter(spec, 0).createOptions().info.lineType)
    }

    @Test fun loaderFactories() {
        val reg = LoaderRegistry()
        val asset = TaggedAdapter(ctx.assets, 22).createFetcher(reg)
        val u = Uri.parse("file:///android_asset/f.ttf")
        assertTrue(asset.handles(u))
        // The android_asset prefix is stripped, leaving the relative path f.ttf.
        assertEquals(listOf("f.ttf", 1), (asset.buildFetcher(u) as k).run { listOf(path, kind) })
        val files = TaggedAdapter(ctx.contentResolver, 0)
        assertTrue(files.createFetcher(reg) is UriLoader)
        // Registers the content resolver factory for Uri to AssetFileDescriptor before the
        // resource factory is built from the same registry.
        reg.register(Uri::class.java, AssetFileDescriptor::class.java, files)
        val f = TaggedAdapter(ctx.resources, 23).createFetcher(reg).buildFetcher(android.R.drawable.ic_menu_add) as n_2
        // The system resource id becomes an android.resource URI made of package, type and entry
        // name, fetched through the content resolver.
        assertEquals(listOf("android.resource://android/drawable/ic_menu_add", ctx.contentResolver, 1), listOf(f.uri.toString(), f.resolver, f.kind))
    }
}
