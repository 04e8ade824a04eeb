// Stand-in for a per-camera holder (camera id and tag).
package B4

class i_2(val a: String, val b: Int)
