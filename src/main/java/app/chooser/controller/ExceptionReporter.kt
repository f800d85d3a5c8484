/*
 * Forwards mask-loading exceptions to the host of the owning CaptureUpdateConsumer's source. They
 * are passed on as SILENT failures.
 */
package app.chooser.controller

import app.chooser.host.ErrorEvent
import render.scene.MaskLoader

class ExceptionReporter(
    val owner: CaptureUpdateConsumer
) : MaskLoader.ErrorListener {
    override fun onError(exception: Exception) {
        owner.owner.host.handleError(ErrorEvent.Failure(ErrorEvent.Visibility.SILENT, exception))
    }
}
