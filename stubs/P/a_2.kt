// Stand-in for the camera core device-quirk registry (no device here, so the shared set loads none).
package P

class a_2(private val q: List<Any>) {
  fun b(quirkClass: Class<*>): Any? = q.firstOrNull { it.javaClass == quirkClass }
  companion object { @JvmField val a = a_2(emptyList()) }
}
