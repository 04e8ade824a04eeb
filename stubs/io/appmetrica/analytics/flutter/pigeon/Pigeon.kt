// Stand-in for the analytics plugin's generated message handlers (the Dart side is absent).
package io.appmetrica.analytics.flutter.pigeon

import android.util.Log
import messaging.ReplyChannel

class Pigeon {
    interface AppMetricaConfigConverterPigeon {
        fun toJson(config: Any?): String?

        companion object {
            fun a(api: AppMetricaConfigConverterPigeon, message: Any?, reply: ReplyChannel?) =
                answer(reply) { api.toJson((message as List<*>)[0]) }
        }
    }

    interface AppMetricaLibraryAdapterPigeon {
        fun activate(config: Any?)

        companion object {
            fun a(api: AppMetricaLibraryAdapterPigeon, message: Any?, reply: ReplyChannel?) =
                answer(reply) { api.activate((message as List<*>)[0]); null }
        }
    }

    interface InitialDeepLinkHolderPigeon {
        fun getInitialDeepLink(): String?

        companion object {
            fun a(api: InitialDeepLinkHolderPigeon, message: Any?, reply: ReplyChannel?) =
                answer(reply) { api.getInitialDeepLink() }
        }
    }

    companion object {
        // Replies once: [result], or [error class, message, stack trace] when the call throws.
        internal fun answer(reply: ReplyChannel?, call: () -> Any?) {
            val wrapped = try {
                listOf(call())
            } catch (e: Throwable) {
                listOf(e.javaClass.simpleName, e.toString(), Log.getStackTraceString(e))
            }
            reply?.reply(wrapped)
        }
    }
}
