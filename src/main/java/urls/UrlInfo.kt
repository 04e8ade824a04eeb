/*
 * Pairs an optional title with a URL; equality compares both fields.
 */
package urls

data class UrlInfo(val title: String?, val url: String?)
