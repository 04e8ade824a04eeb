/*
 * Joins two strings with a template, so a null part appears as "null".
 */
package text

object Strings {
    @JvmStatic fun concat(first: String?, second: String?) = "$first$second"
}
