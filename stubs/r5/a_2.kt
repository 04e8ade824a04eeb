// Stand-in for the dependency-injection provider types.
package r5

fun interface a_2<T> {
  fun a(): T
}

interface b_2 {
  fun a(): Any?
}

class h_2
