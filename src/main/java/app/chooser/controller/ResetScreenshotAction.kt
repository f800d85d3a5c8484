/*
 * Stateless action kept as one shared instance, which the screenshot creation error path runs.
 */
package app.chooser.controller

/** Closes the current dialog. */
class ResetScreenshotAction private constructor() : (AppController) -> Unit {
    override fun invoke(controller: AppController) {
        controller.dialogKind.dismiss()
    }

    companion object {
        val instance = ResetScreenshotAction()
    }
}
