/*
 * Name and version strings, exposed as plain JVM fields.
 */
package versions

data class LibraryVersion(@JvmField val name: String, @JvmField val version: String)
