// Stand-in for Glide's data fetcher.
package com.bumptech.glide.load.data

import android.content.res.AssetFileDescriptor
import java.io.Closeable
import java.io.InputStream

interface DataFetcher {
    fun loadData(callback: d_2<Any?>)
    fun cleanup()
    fun cancel()
    fun getDataClass(): Class<*>
}

// Kind 0 opens an AssetFileDescriptor, any other kind an InputStream; the open is synchronous.
abstract class OpeningFetcher(private val kind: Int) : DataFetcher {
    private var data: Closeable? = null

    protected abstract fun open(descriptor: Boolean): Closeable

    override fun loadData(callback: d_2<Any?>) {
        try {
            data = open(kind == 0)
        } catch (e: Exception) {
            return callback.d(e)
        }
        callback.l(data)
    }

    override fun cleanup() {
        // A failing close throws here; Glide ignores it.
        data?.close()
    }

    override fun cancel() {}

    override fun getDataClass() = if (kind == 0) AssetFileDescriptor::class.java else InputStream::class.java
}
