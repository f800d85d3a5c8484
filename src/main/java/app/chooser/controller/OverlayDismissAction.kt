/*
 * Dismisses the main controller's capture overlay, which is its dialog kind; INSTANCE is exposed
 * as a static field for Java callers.
 */
package app.chooser.controller

class OverlayDismissAction : (MainController) -> Unit {
    override fun invoke(controller: MainController) {
        // Same body as ControllerCloseAction: it only dismisses the capture overlay.
        controller.captureOverlay.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE = OverlayDismissAction()
    }
}
