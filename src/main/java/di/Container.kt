package di

fun interface Container {
    fun get(type: Class<*>): Any?
}
