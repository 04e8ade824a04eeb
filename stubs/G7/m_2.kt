// Stand-in for flow collectors: tag 0 maps each value before passing it on; the other forwards values while its condition holds, then aborts the upstream.
package G7

import l8.e_2

class m_2 private constructor(private val d: e_2<Any?>, private val t: A0.e_2?, private val p: w0.p_2?) : e_2<Any?> {
  constructor(downstream: e_2<Any?>, transform: A0.e_2, tag: Int) : this(downstream, transform, null)
  constructor(condition: w0.p_2, downstream: e_2<Any?>) : this(downstream, null, condition)

  override suspend fun emit(value: Any?) {
    if (p == null) d.emit(t!!.a(value))
    else if (p.a(value)) d.emit(value)
    else throw m8.a_2(this)
  }
}
