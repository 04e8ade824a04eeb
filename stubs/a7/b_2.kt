// Stand-in for the engine's binary messenger interface.
package a7

fun interface b_2 {
  fun setMessageHandler(channel: String, handler: Any?)
}
