// Stand-in for Room's query: SQL text and its bind arguments (a null slot binds SQL NULL).
package p2

class k private constructor(val s: String, val a: Array<String?>) {
  fun r(index: Int) { a[index - 1] = null }
  fun c(index: Int, value: String) { a[index - 1] = value }
  fun h() = a.fill(null)
  companion object { fun f(argCount: Int, sql: String) = k(sql, arrayOfNulls(argCount)) }
}
