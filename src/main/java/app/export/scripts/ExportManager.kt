package app.export.scripts

import app.chooser.controller.AppController
import com.talrerel.osmose.core.model.application.FileStream
import common.text.toRow
import io.reactivex.rxjava3.core.Flowable
import java.io.File

/**
 * Runs an export of the controller's configurations and writes its files in [directory]. An
 * export runs while [action] is set.
 */
class ExportManager(private val directory: File) : ExportOwner, ReportExporter {

    enum class Action(val screenshot: String?) {
        EXPORT_CONFIFURATION(null),
        REPORT_POSSIBILITIES(null),
        REPORT_CONFIG_CHOICES(null),
        REPORT_THEMES(null),
        REPORT_CONFIGURATION_IDS(null),
        SCREENSHOT_FURNITURES("furnitures"),
        SCREENSHOT_ACCESSORIES("accessories"),
        SCREENSHOT_POSSIBILITIES("possibilities"),
        EXPORT_ACCESSORIES(null),
        SAVE_PROJECT(null),
        REPORT_DIMENSION_CHECKER(null),
        REPORT_NO_CONFIGURATION(null),
        SCREENSHOT_THEMES("themes")
    }

    enum class Target {
        DRIVER_FURNITURE,
        DRIVER_FURNITURE_DETAILED,
        DRIVER_THEMES,
        DRIVER_POSSIBILITIES,
        DRIVER_ACCESSORIES,
        ALL_ACCESSORIES,
        CURRENT_ACCESSORIES,
        CURRENT_FURNITURE,
        ALL_FURNITURES,
        ALL_LEVEL_1_ACCESSORIES,
        CURRENT_LEVEL_1_ACCESSORIES,
        ALL_POSSIBILITIES_COMBINATORICS,
        CURRENT_POSSIBILITIES_COMBINATORICS,
        ALL_FURNITURES_DETAILED,
        CURRENT_FURNITURE_DETAILED,
        ALL_FURNITURE_THEMES,
        CURRENT_FURNITURE_THEMES
    }

    class Options {
        var isDetailed = false
    }

    override val manager: ExportManager get() = this

    var action: Action? = null
    var target: Target? = null
    var settings = ScriptSettings()
    val selectedFurnitures = mutableListOf<Long>()
    val selectedOptions = mutableListOf<Long>()
    var pendingResult: Any? = null
    var pendingError: Throwable? = null
    val options = Options()
    private var controller: AppController? = null
    private var stream: FileStream? = null

    fun prepare(controller: AppController, action: Action) {
        this.controller = controller
        this.action = action
        stream = null
    }

    fun applyToController(op: (AppController) -> Unit) {
        controller?.let(op)
    }

    /** Runs the action on the target's configurations: the current one, or all. */
    fun export(controller: AppController, target: Target) {
        options.isDetailed = target.name.endsWith("_DETAILED")
        val configurations = Flowable.fromIterable(
            if (target.name.startsWith("CURRENT")) listOfNotNull(controller.currentConfiguration) else controller.configurations.toList()
        )
        pendingResult = when (action) {
            Action.REPORT_THEMES -> configurations.map(ReportRowWriter(this)).toList().blockingGet().let { stream?.file }
            Action.REPORT_POSSIBILITIES, Action.REPORT_CONFIG_CHOICES ->
                configurations.map(ReportGenerator(this)).reduce(ReportMerger).blockingGet()?.let { report ->
                    createStream { it.append(report.labels().toRow()) }.also { file -> report.rows.forEach { file.append(it.toRow()) } }.file
                }
            else -> throw UnsupportedOperationException("Unsupported export $action")
        }
        action = null
    }

    fun handleFailure(controller: AppController, thrown: Throwable) {
        pendingError = thrown
        action = null
    }

    /** The file of the running export, created with its header on first use. */
    fun createStream(header: (FileStream) -> Unit): FileStream = stream ?: FileStream(
        File(directory, action!!.name.lowercase() + ".csv").also { it.parentFile!!.mkdirs(); it.delete() }
    ).also {
        header(it)
        stream = it
    }
}
