/*
 * A listener called with the menu when a panel opens, and a fetcher that creates a ConfigHolder.
 */
package panel

interface PanelListener {
    fun onPanelOpened(menu: menu.MenuBuilder)
}

interface Fetcher {
    fun createOptions(): options.ConfigHolder
}
