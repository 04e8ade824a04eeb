// Stand-in for the measurement library's persisted trigger-URI timestamps.
package h5

import android.os.Bundle
import android.util.SparseArray

class BundleStore {
  @JvmField var a: Bundle? = null
  fun l(bundle: Bundle) {
    a = bundle
  }
}

class MeasurementStorage {
  @JvmField val n = BundleStore()

  fun S(): SparseArray<Long> {
    val r = SparseArray<Long>()
    val s = n.a?.getIntArray("uriSources") ?: return r
    val t = n.a?.getLongArray("uriTimestamps")?.takeIf { it.size == s.size } ?: return r
    for (i in s.indices) r.put(s[i], t[i])
    return r
  }
}
