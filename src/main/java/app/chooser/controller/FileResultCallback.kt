/*
 * Hands a received screenshot file to the presenter. Through finally, ControllerCloseAction runs
 * even when onScreenshotReceived throws.
 */
package app.chooser.controller

import java.io.File

class FileResultCallback(
    val presenter: ScreenshotCapture
) : (File) -> Unit {
    override fun invoke(file: File) {
        try {
            presenter.onScreenshotReceived(file)
        } finally {
            presenter.controllerOp(ControllerCloseAction.INSTANCE)
        }
    }
}
