/*
 * Immutable record of a value, an integer reason and a session identifier.
 */
package util

class PendingUpdate(@JvmField val value: Any?, @JvmField val reason: Int, @JvmField val sessionId: String)
