package app.chooser.controller

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/** The work of a screenshot request once its text shows: the screenshot is then to be taken. */
class ScreenshotTask(val action: ScreenshotRequestAction, val controller: AppController) : ErrorReportingTask() {
    val capture get() = action.owner

    fun run(): Disposable = Single.just(true).subscribe(ScreenshotToDoHandler(capture), ScreenshotErrorHandler(this))
}
