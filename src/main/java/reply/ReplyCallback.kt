package reply

// Kind 3 answers void Dart-side callbacks, so the outcome is not needed.
class ReplyCallback(val kind: Int) : (Result<Any?>) -> Unit {
    /**
     * Every outcome, success or failure, is dropped whatever the kind.
     */
    override fun invoke(result: Result<Any?>) {}
}
