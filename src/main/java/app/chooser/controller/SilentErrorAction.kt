/*
 * Reports a throwable to the app-wide host as a SILENT failure and then dismisses the overlay
 * through the presenter's controllerOp. The dismissal happens only if handleError returns
 * normally.
 */
package app.chooser.controller

import app.chooser.host.ErrorEvent
import app.chooser.services.AppContext

class SilentErrorAction(
    val presenter: ScreenshotCapture
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        AppContext.host().handleError(ErrorEvent.Failure(ErrorEvent.Visibility.SILENT, throwable))
        presenter.controllerOp(OverlayDismissAction.INSTANCE)
    }
}
