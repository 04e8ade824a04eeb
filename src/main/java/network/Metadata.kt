/*
 * Data class of a name, a password and an integer type, with value equality and copy.
 */
package network

data class Metadata(val name: String?, val password: String?, val type: Int)
