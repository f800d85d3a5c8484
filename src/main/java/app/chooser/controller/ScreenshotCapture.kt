package app.chooser.controller

import app.export.scripts.ExportManager
import app.chooser.controller.ui.export.ScreenshotExport
import app.chooser.screenshot.ScreenshotType
import app.chooser.view.actions.ActionType
import app.core.AppServices
import app.chooser.host.ErrorEvent
import app.core.exceptions.UserFacingException
import app.scene.buttons.ScreenshotTarget
import app.scene.display.DisplayDelegate
import app.scene.events.EventBus
import app.scene.events.types.ScreenshotReceivedEvent
import app.scene.options.ScreenshotOptions
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import java.io.File
import java.io.Serializable

/**
 * State & logic for screenshot capture flows. It keeps the last received file ([screenshotFile]) as
 * well as the pending request ([screenshotRequest]).
 */
class ScreenshotCapture : ControllerBase(), ScreenshotSource {

    /** The state of the capture process. */
    enum class CaptureState {
        /** No capture in progress. */
        IDLE,

        /** Capture requested, waiting for the 3D state. */
        WAITING_3D_STATE,

        /** Waiting for the screenshot file. */
        WAITING_RESULT
    }

    /**
     * A packaged screenshot request.
     *
     * @param type Type of screenshot.
     * @param action Cart action to perform with the screenshot.
     */
    class ScreenshotRequest(
        type: ScreenshotType = ScreenshotType.SCREENSHOT,
        action: ActionType? = null
    ) : Serializable {
        /**
         * The constructor arguments always replace these initial values, so a request built
         * without an action has a null cartAction.
         */
        var screenshotType: ScreenshotType = ScreenshotType.SCREENSHOT
        var cartAction: ActionType? = ActionType.ADD_TO_CART

        init {
            screenshotType = type
            cartAction = action
        }
    }

    /** File of the last screenshot received. */
    var screenshotFile: File? = null

    /** Current request, set when a capture is requested. */
    var screenshotRequest: ScreenshotRequest? = null

    /** State of the capture process. */
    var state = CaptureState.IDLE

    /**
     * Null when no screenshot was received or its file no longer exists on disk.
     */
    override val file: File?
        get() = screenshotFile.takeIf { it?.exists() ?: false }

    /**
     * Changes the capture [state] and hides or shows the points of interest accordingly.
     *
     * @param newState Next capture state.
     */
    fun updateState(newState: CaptureState) {
        // Returning early keeps the "Screenshot" hide request paired: added once on leaving IDLE,
        // removed once on returning.
        if (newState === state) return
        val old = state
        state = newState

        withController {
            // Moving between the two waiting states changes nothing here, so the points stay
            // hidden for the whole capture.
            if (old === CaptureState.IDLE) {
                poiDisplay.hideRequests.add("Screenshot")
                poiDisplay.refreshVisibility()
            } else if (this@ScreenshotCapture.state === CaptureState.IDLE) {
                poiDisplay.hideRequests.remove("Screenshot")
                poiDisplay.refreshVisibility()
                screenshotText.stop()
            }
        }
    }

    /**
     * Starts a screenshot capture when none is in progress: opens the screenshot dialog and starts
     * the screenshot task.
     */
    fun requestScreenshot(
        screenshotType: ScreenshotType,
        cartAction: ActionType?,
        error: DisplayDelegate?,
        screenshotTarget: ScreenshotTarget?
    ) {
        // Requests made while a capture is in progress are dropped, not queued.
        if (state !== CaptureState.IDLE) return
        // The state leaves IDLE before the task starts, so a second request arriving meanwhile is
        // ignored.
        updateState(CaptureState.WAITING_3D_STATE)
        screenshotRequest = ScreenshotRequest(screenshotType, cartAction)
        // The dialog is opened before the task starts.
        withController(ScreenshotTriggerAction.instance)
        withController(ScreenshotRequestAction(this, error, screenshotTarget))
    }

    /**
     * Handles a received screenshot: hands it to a running export script, saves it for project
     * screenshots or notifies the view items. No matter the result, state is reverted to
     * [CaptureState.IDLE].
     *
     * @param item Screenshot file if available.
     */
    fun onScreenshotReceived(item: File?) {
        // A result outside WAITING_RESULT is reported silently and not stored, but the event below
        // is still posted and the state still returns to IDLE.
        if (state !== CaptureState.WAITING_RESULT) {
            AppServices.errorReporter().report(
                ErrorEvent.Failure(
                    ErrorEvent.Visibility.SILENT,
                    IllegalStateException("Received a screenshot, but no screenshots should have been loading.")
                )
            )
        } else {
            screenshotFile = item
            withController {
                val manager: ExportManager = exportManager
                // A running export script takes precedence over the pending request.
                val handledByScript = if (manager.isRunningScript()) {
                    println("SampleScripts : Screenshot received for" + manager.currentScriptName())
                    manager.progress?.hide()
                    manager.tasks.start(ExportManager.Task.ASYNCH_SCREENSHOT, ScreenshotExport(manager))
                    true
                } else {
                    false
                }
                if (!handledByScript) {
                    val request = this@ScreenshotCapture.screenshotRequest
                    when {
                        request == null -> AppServices.errorReporter().report(
                            ErrorEvent.Failure(
                                ErrorEvent.Visibility.SILENT,
                                IllegalStateException("Received a screenshot, but no screenshot request is available.")
                            )
                        )
                        // Project screenshots need both a file and a cart action; a null file
                        // fails the require check and a null action throws.
                        request.screenshotType.isProjectScreenshot -> {
                            require(item != null) { "Screenshot file is isRequired for project screenshots." }
                            AppServices.fileSaver().save(item, request.cartAction!!)
                        }
                        else -> view.items.forEach { it.onScreenshotTaken() }
                    }
                }
            }
        }
        // This runs for expected and unexpected results alike.
        if (!ModelConfiguration.areInternalScreenshotsEnabled) {
            val bus = EventBus.instance
            val event = ScreenshotReceivedEvent(bus.context)
            event.options = ScreenshotOptions(null, null, false, null)
            bus.post(event)
        }
        // Always reached, so any received screenshot ends the capture.
        updateState(CaptureState.IDLE)
    }

    companion object {
        /**
         * Handles a screenshot operation failure: reverts to [CaptureState.IDLE], shows the error
         * and closes the dialog.
         */
        @JvmStatic
        fun showCreationError(capture: ScreenshotCapture, throwable: Throwable) {
            // The state is reset first so a new capture can be requested.
            capture.updateState(CaptureState.IDLE)
            val message: String = Model.instance().text(Strings.ERROR_SCREENSHOT_CREATION)
            AppServices.errorReporter().report(
                ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, UserFacingException(message, throwable))
            )
            // Closes the screenshot dialog opened by the request.
            capture.withController(ResetScreenshotAction.instance)
        }
    }
}
