/*
 * Exception subclass carrying a message that may be null.
 */
package states

class CameraError(message: String?) : Exception(message)
