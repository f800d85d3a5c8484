/*
 * Base of scene events; count starts at 0.
 */
package app.scene.events

import android.content.Context

/** An event of the scene; count is how many times it is to be done. */
open class SceneEvent(val context: Context?) {
    var count = 0
}
