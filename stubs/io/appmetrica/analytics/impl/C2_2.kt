// Stand-in for the analytics SDK's usage-stats reader and its owner.
package io.appmetrica.analytics.impl

import android.app.usage.UsageStatsManager

class l2_2

object C2_2 {
    @JvmStatic
    fun c(owner: l2_2, manager: UsageStatsManager): Any? = manager.appStandbyBucket
}
