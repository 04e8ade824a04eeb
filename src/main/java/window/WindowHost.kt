/*
 * Links an action bar backed by a Toolbar with a window callback that is told when panels open,
 * close or are prepared.
 */
package window

import android.view.View
import android.widget.Toolbar
import menu.MenuBuilder

class WindowHost(@JvmField var actionBar: ToolbarActionBar, @JvmField var callback: WindowCallback)

class ToolbarActionBar(@JvmField val toolbar: Toolbar)

interface WindowCallback {
    fun onPanelClosed(featureId: Int, menu: MenuBuilder)
    fun onPreparePanel(featureId: Int, view: View?, menu: MenuBuilder): Boolean
    fun onMenuOpened(featureId: Int, menu: MenuBuilder)
}
