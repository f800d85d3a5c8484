package app.chooser.navigation.actions.categories

/** No operation action that does not do any operation. */
object NoOpAction : () -> Unit {
    /**
     * Invoking this has no effect, so it can be passed for any callback.
     */
    override fun invoke() {
        // No-op.
    }
}
