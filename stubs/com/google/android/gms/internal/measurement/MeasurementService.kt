// Stand-in for the Play services measurement client that takes analytics values.
package com.google.android.gms.internal.measurement

class MeasurementService {
    var value: String? = null

    fun a(op: a0_2) = op.run()
}

class AnalyticsClient(@JvmField val a: MeasurementService)

class a0_2(private val service: MeasurementService, private val value: String?) : Runnable {
    override fun run() {
        service.value = value
    }
}
