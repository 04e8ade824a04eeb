// Stand-in for Glide's data-fetcher callback.
package com.bumptech.glide.load.data

interface d_2<T> {
  fun l(data: T)
  fun d(error: Exception)
}
