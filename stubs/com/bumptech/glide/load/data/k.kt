// Stand-in for Glide's asset-path fetcher.
package com.bumptech.glide.load.data

import android.content.res.AssetManager

class k(@JvmField val manager: AssetManager, @JvmField val path: String, @JvmField val kind: Int) : OpeningFetcher(kind) {
    override fun open(descriptor: Boolean) = if (descriptor) manager.openFd(path) else manager.open(path)
}
