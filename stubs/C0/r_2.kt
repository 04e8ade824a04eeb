// Stand-in for a tagged fallback task; tag 14 closes the surface output it holds.
package C0

class r_2(val a: Any?, val b: Int) : Runnable {
  override fun run() { if (b == 14) (a as AutoCloseable).close() }
}
