// Stand-in for the camera2 device-quirk registry (no device here, so the shared set loads none).
package A

class c_2(private val q: List<Any>) {
  fun b(quirkClass: Class<*>): Any? = q.firstOrNull { it.javaClass == quirkClass }
  companion object { @JvmField val a = c_2(emptyList()) }
}
