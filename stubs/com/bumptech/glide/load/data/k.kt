// Stand-in for Glide's asset-path fetcher.
package com.bumptech.glide.load.data

import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import java.io.Closeable
import java.io.InputStream

// Kind 0 opens an AssetFileDescriptor, any other kind an InputStream.
class k(@JvmField val manager: AssetManager, @JvmField val path: String, @JvmField val kind: Int) : DataFetcher {
    private var data: Closeable? = null

    override fun loadData(callback: d_2<Any?>) {
        try {
            data = if (kind == 0) manager.openFd(path) else manager.open(path)
        } catch (e: Exception) {
            return callback.d(e)
        }
        callback.l(data)
    }

    override fun cleanup() {
        data?.close()
    }

    override fun cancel() {}

    override fun getDataClass() = if (kind == 0) AssetFileDescriptor::class.java else InputStream::class.java
}
