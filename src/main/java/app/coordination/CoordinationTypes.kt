package app.coordination

class b_2(@JvmField val a: Any?, @JvmField val b: Int)

/**
 * Only a is fixed at construction. b and c start as null.
 */
class e_2(@JvmField val a: Int) {
  @JvmField var b: Any? = null
  @JvmField var c: Any? = null
}

class q_2

interface s_2 : l8.d_2<Any?>
