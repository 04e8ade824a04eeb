/*
 * Two plain holders: a fixed integer kind and a mutable running flag.
 */
package support

class PlatformValue(@JvmField val kind: Int)

class ProgressFlag {
    @JvmField var running = false
}
