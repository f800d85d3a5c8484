/*
 * Starts a capture from the main controller's 3D viewer along two chains. The viewer's first
 * picture, mapped to a shade request pixmap for automatic requests, goes to a
 * CaptureResultConsumer. A Single reporting whether any frame has been drawn goes to
 * ScreenshotToDoHandler, or to ScreenshotErrorHandler on failure.
 */
package app.chooser.controller

import app.chooser.search.picture.ShadeRequest
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/** The work of a screenshot request once its text shows: the screenshot is then to be taken. */
class ScreenshotTask(val action: ScreenshotRequestAction, val controller: AppController) : ErrorReportingTask() {
    val capture get() = action.owner

    // The viewer's next picture loads as the mask, through a shade request for a project screenshot.
    fun run(): Disposable {
        // Null when the controller isn't a MainController or any link is null; then no picture is
        // subscribed and the Single below fails.
        val viewer = (controller as? MainController)?.scene?.updater?.viewer
        // Only the first picture is taken.
        viewer?.pictures?.firstElement()?.let { pictures ->
            if (capture.screenshotRequest?.screenshotType?.isAutomatic == true) pictures.map { (PixmapToShadeMapper(capture).apply(it) as ShadeRequest).pixmap } else pictures
        }?.subscribe(CaptureResultConsumer(CaptureResultConsumer.Source(CaptureResultConsumer.Origin(this))))
        // Ready once the viewer has drawn a frame.
        return Single.fromCallable { (viewer ?: throw IllegalStateException("No 3D viewer")).viewer.frames > 0 }
            .subscribe(ScreenshotToDoHandler(capture), ScreenshotErrorHandler(this))
    }
}
