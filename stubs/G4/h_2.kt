// Stand-in for the system chrome style holder and the vision client options.
package G4

class h_2 {
  @JvmField var a: Int? = null
  @JvmField var b: h7.d_2? = null
  @JvmField var c: Boolean? = null
  @JvmField var d: Int? = null
  @JvmField var e: h7.d_2? = null
  @JvmField var f: Int? = null
  @JvmField var g: Boolean? = null
}

class s_2(@JvmField val a: String)
