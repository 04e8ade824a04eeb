// Stand-in for Glide's data fetcher.
package com.bumptech.glide.load.data

interface DataFetcher {
    fun loadData(callback: d_2<Any?>)
    fun cleanup()
    fun cancel()
    fun getDataClass(): Class<*>
}
