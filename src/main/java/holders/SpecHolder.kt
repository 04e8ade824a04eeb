/*
 * Holds a kind and a flag fixed at construction, plus a spec that starts null.
 */
package holders

class SpecHolder(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField var spec: payload.Spec? = null
}
