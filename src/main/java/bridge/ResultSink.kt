package bridge

fun interface ResultSink {
    fun submit(first: String?, second: String?)
}
