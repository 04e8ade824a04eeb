// Stand-in for a Play services API client (context, account, API, options, settings).
package I4

import android.content.Context

class c_2(val a: Context, val b: Any?, val c: Any?, val d: G4.s_2, val e: Any?) {
  companion object { val l: Any = Any() }
}
