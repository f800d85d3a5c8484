/*
 * Stateless shared action that requestScreenshot passes to the controller just ahead of
 * ScreenshotRequestAction.
 */
package app.chooser.controller

import app.chooser.controller.ui.DialogKind

/** Opens the screenshot dialog. */
class ScreenshotTriggerAction private constructor() : (AppController) -> Unit {
    override fun invoke(controller: AppController) {
        controller.dialogKind.show(DialogKind.Action.SCREENSHOT, null)
    }

    companion object {
        val instance: ScreenshotTriggerAction = ScreenshotTriggerAction()
    }
}
