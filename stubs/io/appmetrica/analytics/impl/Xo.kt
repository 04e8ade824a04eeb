// Stand-in for the AppMetrica SDK's minified fallback task, which has nothing to undo here.
package io.appmetrica.analytics.impl

class Xo(@JvmField val kind: Int) : Runnable {
    override fun run() {}
}
