package authreply

import io.flutter.plugins.localauth.f_2

fun interface AuthResultCallback {
    fun reply(result: f_2)
}
