/*
 * Reacts to a screenshot-due flag. When the flag is true, it moves the capture to WAITING_RESULT
 * and then either posts a take-screenshot event for one image or has the controller run a
 * ProjectScreenshotFlagUpdater.
 */
package app.chooser.controller

import app.scene.events.EventBus
import app.scene.events.SceneEvent
import app.scene.events.types.TakeScreenshotEvent
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import io.reactivex.rxjava3.functions.Consumer

/** When a screenshot is to be taken, waits for its result and triggers it. */
class ScreenshotToDoHandler<T : Any>(
    val owner: ScreenshotCapture
) : Consumer<T> {
    override fun accept(t: T) {
        val screenshotToDo = t as Boolean
        // A false flag does nothing.
        if (screenshotToDo) {
            // The state changes before the request goes out because onScreenshotReceived only
            // accepts a file in WAITING_RESULT.
            owner.updateState(ScreenshotCapture.CaptureState.WAITING_RESULT)
            if (ModelConfiguration.areInternalScreenshotsEnabled) {
                val bus = EventBus.instance
                val event: SceneEvent = TakeScreenshotEvent(bus.context)
                event.count = 1
                bus.post(event)
            } else {
                owner.withController(ProjectScreenshotFlagUpdater(this))
            }
        }
    }
}
