package common

object TextureHelper {
    fun <T> check(value: T?): T = value!!
}
