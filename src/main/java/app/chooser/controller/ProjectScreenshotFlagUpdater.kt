/*
 * Sets each listed view item's project-screenshot flag from the pending request of the handler's
 * owner. The request is read afresh for each item, and with no items nothing is called.
 */
package app.chooser.controller

/** Tells each view item whether the pending screenshot is a project screenshot. */
class ProjectScreenshotFlagUpdater(val handler: ScreenshotToDoHandler<*>) :
    (AppController) -> Unit {
    override fun invoke(controller: AppController) {
        controller.view.items.forEach { item ->
            val request = handler.owner.screenshotRequest
            // False when there is no pending request.
            val show = request != null && request.screenshotType.isProjectScreenshot
            item.setProjectScreenshot(show)
        }
    }
}
