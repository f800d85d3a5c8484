/*
 * Handles mask-loading errors by running ScreenshotCapture.showCreationError inside that same
 * capture's controllerOp. The capture is the one reached through the owner's source.
 */
package app.chooser.controller

import render.scene.MaskLoader

class ExceptionDisplayer(
    val owner: CaptureResultConsumer
) : MaskLoader.ErrorListener {
    override fun onError(exception: Exception) {
        owner.source.origin.task.capture.controllerOp {
            ScreenshotCapture.showCreationError(owner.source.origin.task.capture, exception)
        }
    }
}
