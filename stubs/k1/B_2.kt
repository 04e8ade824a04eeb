// Stand-in for the RTSP session timing: the SDP "range" attribute in milliseconds.
package k1

class B_2(@JvmField val a: Long, @JvmField val b: Long) {
  companion object {
    @JvmField val c = B_2(0, -9223372036854775807L)
    /**
     * No spaces are allowed around the dash here, unlike ExoPlayer's range pattern, which accepts
     * one space on each side.
     */
    private val R = Regex("npt=(now|\\d+(?:\\.\\d+)?)-(\\d+(?:\\.\\d+)?)?")

    @JvmStatic fun a(attribute: String): B_2 {
      val (s, e) = (R.matchEntire(attribute) ?: throw Q0.M_2("Invalid range: $attribute", null)).destructured
      return B_2(if (s == "now") 0 else ms(s), if (e.isEmpty()) c.b else ms(e))
    }

    private fun ms(s: String) = (s.toDouble() * 1000).toLong()
  }
}
