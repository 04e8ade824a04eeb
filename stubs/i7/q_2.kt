// Stand-in for the engine's method channel and its JSON method codec.
package i7

import java.nio.ByteBuffer

// The engine's JSON method codec is the project's own: a call is {"method", "args"}.
class l_2 {
  fun d(m: Any?) = messaging.ChannelCodecs.decodeMethodCall(m as ByteBuffer)

  companion object {
    @JvmField val a = l_2()
  }
}

// Registers the handler on the messenger: each message is decoded into a call for it.
class q_2(@JvmField val a: a7.b_2, @JvmField val b: String, @JvmField val c: Any?, @JvmField val d: Any?) {
  fun b(handler: h7.c_2?) {
    a.setMessageHandler(b, handler?.let { h -> { m: Any?, r: (Any?) -> Unit -> h.onMethodCall((c as l_2).d(m), r) } })
  }
}
