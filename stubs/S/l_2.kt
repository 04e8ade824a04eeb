// Stand-in for a CameraX node's output config (target code) and its surface output.
package S

class k(val f: Int)

class l_2 : AutoCloseable {
  var a = false
  override fun close() { a = true }
}
