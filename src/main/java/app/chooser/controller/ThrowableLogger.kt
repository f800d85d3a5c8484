package app.chooser.controller

import app.chooser.host.ErrorEvent
import app.chooser.services.AppContext
import io.reactivex.rxjava3.functions.Consumer

class ThrowableLogger(
    val presenter: ScreenshotCapture
) : Consumer<Any> {
    override fun accept(item: Any) {
        val throwable = item as Throwable
        // Reported as SILENT, so the user sees nothing; the dialog is dismissed only if handleError
        // returns normally.
        AppContext.host().handleError(ErrorEvent.Failure(ErrorEvent.Visibility.SILENT, throwable))
        presenter.controllerOp(DialogDismissAction.instance)
    }
}
