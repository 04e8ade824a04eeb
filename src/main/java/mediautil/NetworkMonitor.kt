/*
 * Reports the active network as one integer code, read from ConnectivityManager's deprecated
 * network info. A synchronized companion shares one monitor per application context.
 */
package mediautil

import android.content.Context
import android.net.ConnectivityManager

class NetworkMonitor private constructor(private val context: Context) {
    // 0 unknown, 1 offline, 2 wifi, 3/4/5 2G/3G/4G, 6 other cellular, 7 ethernet, 8 other, 9 5G.
    @Suppress("DEPRECATION")
    fun getNetworkType(): Int {
        // Without a ConnectivityManager the code is 0; with no active network, or one that is not
        // connected, it is 1.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return 0
        val info = manager.activeNetworkInfo
        if (info == null || !info.isConnected) return 1
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_ETHERNET -> 7
            // WiMAX counts as 4G.
            ConnectivityManager.TYPE_WIMAX -> 5
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI ->
                when (info.subtype) {
                    // Subtypes are TelephonyManager NETWORK_TYPE values: 13, LTE, maps to 4G, 18,
                    // IWLAN, maps to wifi, and 20, NR, maps to 5G.
                    1, 2, 4, 7, 11, 16 -> 3
                    3, 5, 6, 8, 9, 10, 12, 14, 15, 17 -> 4
                    13 -> 5
                    18 -> 2
                    20 -> 9
                    else -> 6
                }
            else -> 8
        }
    }

    companion object {
        private var instance: NetworkMonitor? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): NetworkMonitor {
            // Falls back to the given context when applicationContext is null.
            val app = context.applicationContext ?: context
            // The same application context gets the stored monitor back; a different one replaces
            // it, so only the latest monitor is kept.
            return instance?.takeIf { it.context === app } ?: NetworkMonitor(app).also { instance = it }
        }
    }
}
