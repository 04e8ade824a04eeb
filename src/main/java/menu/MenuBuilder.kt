/*
 * An empty menu type, and a listener called with a menu and its selected item that answers with a
 * Boolean.
 */
package menu

class MenuBuilder

interface MenuListener {
    fun onMenuItemSelected(menu: MenuBuilder, item: android.view.MenuItem): Boolean
}
