package capture

import android.graphics.Rect
import android.hardware.camera2.params.MeteringRectangle
import android.util.Rational
import camera.MeteringPoint
import futures.Completer
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture

class MeteringSession(val camera: SessionCamera, val executor: ScheduledExecutorService, val template: Int) {
    var active = false
    var aspectRatio: Rational? = null
    var listener: FocusListener? = null
    var completer: Completer? = null
    var autoCancelFuture: ScheduledFuture<*>? = null
    var timeoutFuture: ScheduledFuture<*>? = null
    var afRegions: Array<MeteringRectangle>? = null
    var aeRegions: Array<MeteringRectangle>? = null
    var awbRegions: Array<MeteringRectangle>? = null
    var focusRequested = false
    var focusSettled = false
    var state = 0
    var sequence = 0L

    // kind (1 AF, 2 AE, 4 AWB) only names the region list; all three are built alike.
    fun buildRegions(points: List<*>?, maxRegions: Int, ratio: Rational, bounds: Rect, kind: Int): List<MeteringRectangle> {
        if (points == null || maxRegions <= 0) return emptyList()
        val crop = Rect(bounds)
        val n = ratio.numerator.toLong()
        val d = ratio.denominator.toLong()
        if (bounds.width() * d > bounds.height() * n) {
            val w = (bounds.height() * n / d).toInt()
            crop.left = bounds.centerX() - w / 2
            crop.right = crop.left + w
        } else {
            val h = (bounds.width() * d / n).toInt()
            crop.top = bounds.centerY() - h / 2
            crop.bottom = crop.top + h
        }
        return points.mapNotNull { p ->
            p as MeteringPoint
            if (p.x !in 0f..1f || p.y !in 0f..1f) return@mapNotNull null
            val cx = crop.left + p.x * crop.width()
            val cy = crop.top + p.y * crop.height()
            val hw = p.size * crop.width() / 2
            val hh = p.size * crop.height() / 2
            val rect = Rect((cx - hw).toInt(), (cy - hh).toInt(), (cx + hw).toInt(), (cy + hh).toInt())
            if (rect.intersect(bounds) && !rect.isEmpty) MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX) else null
        }.take(maxRegions)
    }
}
