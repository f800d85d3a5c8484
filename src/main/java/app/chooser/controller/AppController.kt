/*
 * Holds the project's configurations, the current one, the chooser, the point display, the
 * screenshot capture and the on-screen dialogs and task text. The view is set by the activity.
 * Clicks published on the point display's subjects go to the click handlers subscribed at
 * construction. Everything that touches the screen goes through onScreen, which does nothing when
 * no activity is current.
 */
package app.chooser.controller

import app.chooser.controller.poi.PoiDisplay
import app.chooser.controller.poi.PointOfInterestController
import app.chooser.controller.ui.DialogKind
import app.dialogs.MessageDialog
import app.dialogs.RatingDialog
import app.environment.android.AndroidEnvironment
import app.export.scripts.ExportManager
import app.export.scripts.ScriptExecutor
import app.menu.ScriptKind
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import core.controller.tracking.Tracker
import core.controller.tracking.events.AnalyticsEvent
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory

/**
 * The app's controller: the configurations of the project, the view showing them, and the
 * scripts run on them.
 */
open class AppController(val exportManager: ExportManager) {

    /**
     * It is set in the activity's onCreate; reading it earlier throws.
     */
    lateinit var view: AppView
    val configurations = mutableListOf<Configuration>()
    var currentConfiguration: Configuration? = null
    /**
     * The chooser is handed this same list to build its configuration store.
     */
    val chooser = Chooser(configurations)
    val poiDisplay = PoiDisplay(PointOfInterestController())
    val screenshots = ScreenshotCapture()
    val dialogs = Dialogs()
    var dialogKind: DialogKind = dialogs
    val screenshotText = TaskText()

    init {
        // The handlers subscribe here, so ViewerView's selections reach them from the start.
        PoiClickHandler(this).handle(poiDisplay.poiClicks)
        ConfigPointClickHandler(this).handle(poiDisplay.configPointClicks)
    }

    /** Runs an export script; a rating answer is tracked and closes the rating instead. */
    fun runScript(kind: ScriptKind) = when (kind) {
        // AnalyticsEvent must have a constant of the kind's exact name, or valueOf throws.
        ScriptKind.RATING_TEST_LATER, ScriptKind.RATING_UNHAPPY_ACCEPT -> {
            Tracker.getInstance().track(AnalyticsEvent.valueOf(kind.name), kind.name.lowercase())
            dialogs.close(RatingDialog.TAG)
        }
        else -> ScriptExecutor(exportManager, kind)(this)
    }

    /** The chooser's configurations and the category the user selected in it. */
    class Chooser(configurations: MutableList<Configuration>) {
        val configurations = MainController.Configurations(MainController.ConfigurationStore(configurations))
        var category: PartCategory<*>? = null

        fun selectedCategory() = category
    }

    /** The dialogs of the activity on screen: the screenshot dialog, messages, and closing a dialog by its tag. */
    class Dialogs : DialogKind {
        /**
         * The action's name is the tag, and in lower case the title; a dialog with the same tag is
         * replaced.
         */
        override fun show(action: DialogKind.Action, data: Any?) =
            show(MessageDialog.newInstance(action.name.lowercase(), Model.instance().text(Strings.SCREENSHOT_TEXT), "OK"), action.name)

        override fun dismiss() = close(DialogKind.Action.SCREENSHOT.name)

        fun tell(title: String, message: String) = show(MessageDialog.newInstance(title, message, "OK"), "MESSAGE")

        /** Shows the dialog in place of the one of the same tag. */
        fun show(dialog: DialogFragment, tag: String) = onScreen {
            (it.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss()
            // showNow would throw after the state is saved, so the dialog is skipped then, while
            // the old one is still dismissed allowing state loss.
            if (!it.supportFragmentManager.isStateSaved) dialog.showNow(it.supportFragmentManager, tag)
        }

        fun close(tag: String) = onScreen { (it.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.dismissAllowingStateLoss() }
    }

    /** The text the activity shows while a task runs, from the task's start until [stop]. */
    class TaskText {
        var key: String? = null

        /**
         * The task runs synchronously after the text shows, and the text stays until stop is
         * called.
         */
        fun start(key: String, task: ScreenshotTask) {
            this.key = key
            show()
            task.run()
        }

        fun stop() {
            key = null
            show()
        }

        fun show() = onScreen {
            it.findViewById<TextView>(R.id.task_text)?.apply {
                // The key must name a Strings constant, or valueOf throws.
                text = key?.let { key -> Model.instance().text(Strings.valueOf(key)) }
                visibility = if (key == null) View.GONE else View.VISIBLE
            }
        }
    }

    companion object {
        /** Runs the op on the screen's thread with the activity on screen, if any. */
        @JvmStatic
        fun onScreen(op: (AppCompatActivity) -> Unit) {
            // With no current activity the op is dropped; runOnUiThread runs it at once when
            // already on the main thread.
            AndroidEnvironment.currentActivity?.let { activity -> activity.runOnUiThread { op(activity) } }
        }

        @JvmStatic
        fun controller(): AppController = MainController.instance()
    }
}
