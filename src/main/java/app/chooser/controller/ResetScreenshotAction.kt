package app.chooser.controller

/** Closes the current dialog. */
class ResetScreenshotAction private constructor() : (AppController) -> Unit {
    /**
     * Stateless, so one shared instance is enough.
     */
    override fun invoke(r: AppController) {
        r.dialogKind.dismiss()
    }

    companion object {
        val instance = ResetScreenshotAction()
    }
}
