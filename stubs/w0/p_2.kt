// Stand-in for the flow update handler handed to the collector wrapper.
package w0

fun interface p_2 {
    fun a(value: Any?): Boolean
}
