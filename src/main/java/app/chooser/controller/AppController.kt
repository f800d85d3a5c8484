package app.chooser.controller

import app.export.scripts.ExportManager
import app.export.scripts.ScriptExecutor
import app.menu.ScriptKind
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/**
 * The app's controller: the configurations of the project, the view showing them, and the
 * scripts run on them.
 */
open class AppController(val exportManager: ExportManager) {

    lateinit var view: AppView
    val configurations = mutableListOf<Configuration>()
    var currentConfiguration: Configuration? = null

    fun runScript(kind: ScriptKind) = ScriptExecutor(exportManager, kind)(this)

    companion object {
        @JvmStatic
        fun controller(): AppController = MainController.instance()
    }
}
