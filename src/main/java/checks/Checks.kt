package checks

object Checks {
    @JvmStatic fun check(name: String, value: Any?) {
        value ?: throw NullPointerException("$name must not be null")
    }
}
