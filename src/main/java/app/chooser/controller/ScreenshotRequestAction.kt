/*
 * ScreenshotCapture.requestScreenshot runs this right after the dialog action; it gives a new
 * ScreenshotTask this action, with its capture, error display and target, plus the controller.
 */
package app.chooser.controller

import app.scene.buttons.ScreenshotTarget
import app.scene.display.DisplayDelegate

/** Starts the screenshot task under the "SCREENSHOT_TEXT" key. */
class ScreenshotRequestAction(
    val owner: ScreenshotCapture,
    val errors: DisplayDelegate?,
    val screenshotTarget: ScreenshotTarget?
) : (AppController) -> Unit {
    override fun invoke(controller: AppController) {
        controller.screenshotText.start("SCREENSHOT_TEXT", ScreenshotTask(this, controller))
    }
}
