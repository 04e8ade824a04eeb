package gl

object GlAssertions {
    @JvmStatic
    fun checkInitialized(actual: Boolean, expected: Boolean) = check(actual == expected) { "GL pipeline initialized is not $expected" }

    /**
     * Compares identity, so a null thread always fails the check.
     */
    @JvmStatic
    fun checkGlThread(thread: Thread?) = check(Thread.currentThread() === thread) { "Not on the GL thread" }
}

enum class InputFormat { DEFAULT, YUV }
