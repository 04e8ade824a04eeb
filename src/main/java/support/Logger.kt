/*
 * Logger offers nine fixed channels, each a LogChannel with a priority and two flags that pick its
 * tag. Every call writes one android.util.Log line. Service holds an optional Logger, and
 * checkInitialized throws IllegalStateException when that Logger is null.
 */
package support

import android.util.Log

// Logs at its priority; the tag tells in-service and unmonitored channels apart.
class LogChannel(@JvmField val level: Int, @JvmField val inService: Boolean, @JvmField val monitored: Boolean) {
    private fun out(message: String?, vararg args: Any?) {
        // inService is checked first, so the tag is Service, then Logger, then Unmonitored. Each
        // argument is appended as ": value", so "load" with 3 and x prints "load: 3: x", and a
        // null message prints as "null".
        Log.println(level, if (inService) "Service" else if (monitored) "Logger" else "Unmonitored",
            message + args.joinToString("") { ": $it" })
    }

    fun log(message: String?) = out(message)
    fun logWithArgument(arg: Any?, message: String?) = out(message, arg)
    fun logWithTwoArguments(arg0: Any?, arg1: Any?, message: String?) = out(message, arg0, arg1)
    /**
     * Here the message comes first, unlike in the other forms; the arguments still print after it
     * in call order.
     */
    fun logWithThreeArguments(message: String?, arg0: Any?, arg1: Any?, arg2: Any?) = out(message, arg0, arg1, arg2)
}

class Logger {
    @JvmField val verbose = LogChannel(Log.VERBOSE, false, true)
    @JvmField val debug = LogChannel(Log.DEBUG, false, true)
    @JvmField val info = LogChannel(Log.INFO, false, true)
    @JvmField val warning = LogChannel(Log.WARN, false, true)
    /**
     * Same priority as warning; only the tag differs.
     */
    @JvmField val warningInService = LogChannel(Log.WARN, true, true)
    /**
     * Not monitored, so the tag is Unmonitored.
     */
    @JvmField val warningUnmonitored = LogChannel(Log.WARN, false, false)
    @JvmField val error = LogChannel(Log.ERROR, false, true)
    @JvmField val errorInService = LogChannel(Log.ERROR, true, true)
    @JvmField val errorUnmonitored = LogChannel(Log.ERROR, false, false)
}

class Service {
    @JvmField var logger: Logger? = null

    companion object {
        @JvmStatic fun checkInitialized(logger: Logger?) {
            checkNotNull(logger) { "Logger not initialized" }
        }
    }
}

class LogContext(host: Service) : core.Component(host)
