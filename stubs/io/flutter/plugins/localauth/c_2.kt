// Stand-in for the local_auth plugin's pending auth request (c_2) and its result value (f_2).
package io.flutter.plugins.localauth

import java.util.concurrent.atomic.AtomicBoolean

class c_2 {
    @JvmField val c = AtomicBoolean(true)
}

class f_2
