// Stand-in for Glide's content-Uri fetcher.
package com.bumptech.glide.load.data

import android.content.ContentResolver
import android.net.Uri
import java.io.Closeable
import java.io.FileNotFoundException

class n_2(@JvmField val kind: Int, @JvmField val uri: Uri, @JvmField val resolver: ContentResolver) : OpeningFetcher(kind) {
    override fun open(descriptor: Boolean): Closeable =
        (if (descriptor) resolver.openAssetFileDescriptor(uri, "r") else resolver.openInputStream(uri))
            ?: throw FileNotFoundException("No data for $uri")
}
