/*
 * Casts each item to Throwable, which throws for any other type, and reports it through the task's
 * reporter as a silent failure.
 */
package app.chooser.controller

import app.chooser.host.ErrorEvent
import io.reactivex.rxjava3.functions.Consumer

/** Reports errors silently. */
class ScreenshotErrorHandler<T : Any>(val task: ErrorReportingTask) : Consumer<T> {
    override fun accept(t: T) {
        val throwable = t as Throwable
        task.errorReporter.report(ErrorEvent.Failure(ErrorEvent.Visibility.SILENT, throwable))
    }
}
