/*
 * Pairs a callback thread with a Timer, and defines an exception that carries an integer error
 * code.
 */
package transform

import java.util.Timer

class ExportSession(@JvmField val callbackThread: Any?, @JvmField val timer: Timer)

class CompressionException(@JvmField val errorCode: Int, message: String?) : Exception(message)
