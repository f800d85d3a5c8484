package app.chooser.controller

class ControllerCloseAction : (MainController) -> Unit {
    override fun invoke(controller: MainController) {
        // Only dismisses the capture overlay, the same body as OverlayDismissAction.
        controller.captureOverlay.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE = ControllerCloseAction()
    }
}
