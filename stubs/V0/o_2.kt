// Stand-in for a component factory and the state it builds from an application context.
package V0

import android.content.Context

fun interface g_2 { fun o(): h_2 }
interface h_2
class o_2(val a: Context, val b: Any?) : h_2
