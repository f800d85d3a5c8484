/*
 * A received-screenshot event whose options stay null until a sender sets them.
 */
package app.scene.events.types

import android.content.Context
import app.scene.events.SceneEvent
import app.scene.options.ScreenshotOptions

/** Tells that a screenshot was received. */
class ScreenshotReceivedEvent(context: Context?) : SceneEvent(context) {
    var options: ScreenshotOptions? = null
}
