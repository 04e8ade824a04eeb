/*
 * Layout contracts: a callback giving children, child start and end edges and scroll state; a host
 * with a width, children and paddings; and margin params that also carry a decor inset rectangle,
 * empty until filled.
 */
package layout

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

interface BoundsCallback {
    fun getChildAt(index: Int): View?
    fun getChildStart(view: View): Int
    fun getChildEnd(view: View): Int
    fun getScrollRange(): Int
    fun getScrollY(): Int
}

abstract class LayoutHost {
    @JvmField var width = 0
    abstract fun getChild(index: Int): View?
    abstract fun getStartPadding(): Int
    abstract fun getEndPadding(): Int
}

class LayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField val decorInsets = Rect()
}
