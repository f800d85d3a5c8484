/*
 * Holds the picture that a shade search starts from. The pixmap is fixed at construction, while
 * the capture request, the configurations and the text fields all start null and are filled in
 * afterwards.
 */
package app.chooser.search.picture

import app.chooser.controller.ScreenshotCapture
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/** A search of shades by a picture, with the project's context it was taken in. */
class ShadeRequest(val pixmap: Pixmap) {
    var request: ScreenshotCapture.ScreenshotRequest? = null
    var configuration: Configuration? = null
    var selection: Configuration? = null
    var title: String? = null
    var displayName: String? = null
    var detailText: String? = null
}
