// Stand-in for a flow value transform.
package A0

fun interface e_2 { fun a(value: Any?): Any? }
