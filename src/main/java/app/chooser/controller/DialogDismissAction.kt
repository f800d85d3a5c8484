package app.chooser.controller

/** Closes the current dialog. */
class DialogDismissAction private constructor() : (AppController) -> Unit {
    /**
     * Stateless, so one shared instance is enough.
     */
    override fun invoke(r: AppController) {
        r.dialogKind.dismiss()
    }

    companion object {
        val instance = DialogDismissAction()
    }
}
