package app.chooser.controller

class ControllerRefreshAction : (MainController) -> Unit {
    override fun invoke(controller: MainController) {
        // Same body as ControllerCloseAction: it only dismisses the capture overlay.
        controller.captureOverlay.dismiss()
    }

    companion object {
        @JvmField
        val INSTANCE = ControllerRefreshAction()
    }
}
