// Stand-in for the media parser's malformed-input exception.
package Q0

class M_2(message: String?, cause: Throwable?) : Exception(message, cause)
