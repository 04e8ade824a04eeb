// Stand-in for Firebase Messaging's process-wide instance and its auto-init flag.
package com.google.firebase.messaging

class AutoInitState {
    private var enabled = false

    fun e() = enabled

    fun set(enabled: Boolean) {
        this.enabled = enabled
    }
}

class FirebaseMessaging private constructor() {
    @JvmField
    val e = AutoInitState()

    fun i(enabled: Boolean) = e.set(enabled)

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun c() = instance
    }
}
