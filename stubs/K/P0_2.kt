// Stand-in for CameraX use-case attach entries, their configs and the session-config builder.
package K

class C0_2
class S0_2
class l_2
class i_2(val a: Any?)

class P0_2(val a: C0_2?, val b: S0_2?, val c: l_2?, val d: List<Any?>?) {
  var e = false
  var f = false
}

class B0 {
  val l = ArrayList<C0_2?>()
  fun a(sessionConfig: C0_2?) { l.add(sessionConfig) }
}
