// Stand-in for AppMetrica's internal reporter and activators.
package io.appmetrica.analytics.impl

import android.content.Context
import io.appmetrica.analytics.AppMetricaConfig
import io.appmetrica.analytics.AppMetricaLibraryAdapterConfig
import io.appmetrica.analytics.plugins.PluginErrorDetails

class J0_2 {
    val reported = ArrayList<Pair<PluginErrorDetails?, String?>>()

    companion object {
        @JvmStatic
        fun a(reporter: J0_2?, details: PluginErrorDetails?, message: String?) {
            reporter!!.reported += details to message
        }
    }
}

class b0_2 {
    var activation: Pair<Context?, AppMetricaLibraryAdapterConfig?>? = null

    companion object {
        @JvmStatic
        fun a(target: b0_2?, context: Context?, config: AppMetricaLibraryAdapterConfig?) {
            target!!.activation = context to config
        }
    }
}

class s1_2 {
    var activation: Pair<Context?, AppMetricaConfig?>? = null

    fun b(context: Context?, config: AppMetricaConfig?) {
        activation = context to config
    }
}
