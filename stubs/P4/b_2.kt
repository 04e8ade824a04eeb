// Stand-in for the dependency-injection context holder.
package P4

import android.content.Context

interface b_2 {
  val b: Context
}
