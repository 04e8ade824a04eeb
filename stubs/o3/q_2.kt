// Stand-in for Glide's load data and its fetcher.
package o3

fun interface DataFetcher { fun e(): Any? }
class q_2(val a: Any?, val c: DataFetcher)
