/*
 * A shared bus; post iterates a snapshot, so listeners may change the list during delivery.
 */
package app.scene.events

import android.content.Context

/** Delivers the scene's events to its listeners. */
class EventBus {
    var context: Context? = null
    val listeners = ArrayList<(SceneEvent) -> Unit>()

    fun post(event: SceneEvent) = listeners.toList().forEach { it(event) }

    companion object {
        val instance = EventBus()
    }
}
