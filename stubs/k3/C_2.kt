// Stand-in for Glide's source generator and the decode-job parts it talks to.
package k3

fun interface CacheStrategy { fun a(dataSource: Any?): Boolean }
class DecodeHelper(val p: CacheStrategy)
enum class i_2 { SWITCH_TO_SOURCE_SERVICE }

interface SourceCallback {
  fun a(key: Any?, error: Exception, fetcher: Any?, dataSource: Any?)
  fun c(sourceKey: Any?, data: Any?, fetcher: Any?, dataSource: Any?, originalKey: Any?)
  fun l(reason: i_2)
}

class C_2(val a: DecodeHelper, val b: SourceCallback, var f: Any?, var g: Any?) { var e: Any? = null }
