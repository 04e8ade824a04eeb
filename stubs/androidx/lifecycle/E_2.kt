// Stand-in for a mutable live-data holder.
package androidx.lifecycle

class E_2<T> {
  @Volatile var a: T? = null
  fun i(value: T) { a = value }
}
