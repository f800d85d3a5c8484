/*
 * Fills a shade request from the presenter's screenshot request and the project state held by the
 * main controller. It sets title, display name and detail text, plus a basic configuration and
 * selection when the request is automatic.
 */
package app.chooser.controller

import app.chooser.search.picture.ShadeRequest

class ShadeRequestFiller(
    val pixmapMapper: PixmapToShadeMapper,
    val shadeRequest: ShadeRequest
) : (MainController) -> Unit {
    override fun invoke(controller: MainController) {
        // The presenter's request must already be set, or the !! throws.
        val request = pixmapMapper.presenter.screenshotRequest!!
        // The request is stored first; non-automatic requests leave configuration and selection
        // untouched.
        shadeRequest.request = request
        // Automatic mode takes the first basic configuration; next() throws NoSuchElementException
        // when there is none.
        if (request.screenshotType.isAutomatic) {
            shadeRequest.configuration = controller.session.state.project.basicConfigurations().iterator().next()
            shadeRequest.selection = controller.projectState.selection
        }
        // Title and detail text are null when the project has no entry.
        shadeRequest.title = if (controller.projectState.hasEntry()) controller.projectState.entry?.header()?.title else null
        // Set in every case, unlike title and detail text.
        shadeRequest.displayName = controller.projectState.displayName()
        shadeRequest.detailText = if (controller.projectState.hasEntry()) controller.projectState.entry?.details?.text else null
    }
}
