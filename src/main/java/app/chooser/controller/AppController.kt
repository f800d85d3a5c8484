package app.chooser.controller

import app.chooser.controller.poi.PoiDisplay
import app.chooser.controller.poi.PointOfInterestController
import app.chooser.controller.ui.DialogKind
import app.export.scripts.ExportManager
import app.export.scripts.ScriptExecutor
import app.menu.ScriptKind
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory

/**
 * The app's controller: the configurations of the project, the view showing them, and the
 * scripts run on them.
 */
open class AppController(val exportManager: ExportManager) {

    lateinit var view: AppView
    val configurations = mutableListOf<Configuration>()
    var currentConfiguration: Configuration? = null
    val chooser = Chooser(configurations)
    val configurationEvents = PoiDisplay(PointOfInterestController())
    val screenshots = ScreenshotCapture()
    var dialogKind: DialogKind = Dialogs()
    val screenshotText = TaskText()

    init {
        PoiClickHandler(this).handle(configurationEvents.poiClicks)
        ConfigPointClickHandler(this).handle(configurationEvents.configPointClicks)
    }

    fun runScript(kind: ScriptKind) = ScriptExecutor(exportManager, kind)(this)

    /** The chooser's configurations and the category the user selected in it. */
    class Chooser(configurations: MutableList<Configuration>) {
        val configurations = MainController.Configurations(MainController.ConfigurationStore(configurations))
        var category: PartCategory<*>? = null

        fun selectedCategory() = category
    }

    /** Stand-in for the dialogs on the device's screen: it keeps the one shown. */
    class Dialogs : DialogKind {
        var shown: DialogKind.Action? = null

        override fun show(action: DialogKind.Action, data: Any?) {
            shown = action
        }

        override fun dismiss() {
            shown = null
        }
    }

    /** Stand-in for the text the device's screen shows while a task runs: it keeps the text's key and runs the task. */
    class TaskText {
        var key: String? = null

        fun start(key: String, task: ScreenshotTask) {
            this.key = key
            task.run()
        }
    }

    companion object {
        @JvmStatic
        fun controller(): AppController = MainController.instance()
    }
}
