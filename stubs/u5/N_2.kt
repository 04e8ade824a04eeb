// Stand-in for Guava's immutable list and its capacity and argument checks.
package u5

object I_2 {
  fun f(oldCapacity: Int, minCapacity: Int): Int {
    if (minCapacity <= oldCapacity) return oldCapacity
    val n = oldCapacity + (oldCapacity shr 1) + 1
    // Guava clamps an overflowed negative result to Integer.MAX_VALUE; this stub returns it.
    return if (n < minCapacity) Integer.highestOneBit(minCapacity - 1) shl 1 else n
  }
}

object s_2 {
  fun e(value: Int, name: String): Int {
    require(value >= 0) { "$name cannot be negative but was: $value" }
    return value
  }
}

class N_2 private constructor(private val a: Array<Any?>, @JvmField val d: Int) : java.util.AbstractList<Any?>() {
  override val size get() = d
  override fun get(index: Int): Any? = a[java.util.Objects.checkIndex(index, d)]
  companion object { fun j(count: Int, elements: Array<Any?>) = N_2(elements, count) }
}
