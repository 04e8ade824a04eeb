// Stand-in for Glide's content-Uri fetcher.
package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.content.res.AssetFileDescriptor
import android.net.Uri
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.InputStream

// Kind 0 opens an AssetFileDescriptor, any other kind an InputStream.
class n_2(@JvmField val kind: Int, @JvmField val uri: Uri, @JvmField val resolver: ContentResolver) : DataFetcher {
    private var data: Closeable? = null

    override fun loadData(callback: d_2<Any?>) {
        try {
            data = (if (kind == 0) resolver.openAssetFileDescriptor(uri, "r") else resolver.openInputStream(uri))
                ?: throw FileNotFoundException("No data for $uri")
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
