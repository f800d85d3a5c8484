/*
 * Runs an export script over an AppController's configurations and writes the result into a
 * directory. The result is CSV rows, merged reports, a JSON list of scene objects, or one PNG
 * screenshot per configuration. prepare must run first to set the controller and the action and to
 * show progress. export then collects the target configurations and either writes at once or
 * starts a screenshot chain that saveScreenshot advances one configuration at a time. finish or
 * handleFailure clears the action, and each prepare starts a fresh CSV stream that createStream
 * then reuses.
 */
package app.export.scripts

import android.os.Handler
import android.os.Looper
import android.view.View
import app.chooser.controller.AppController
import app.chooser.host.ErrorEvent
import app.core.AppServices
import app.math.linear.quaternion.Quaternion
import app.math.linear.vector.Vector
import app.scene.persistence.SceneObjectData
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonWriter
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import common.text.toRow
import app.chooser.screenshot.ScreenshotType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Flowable
import java.io.File

/**
 * Runs an export of the controller's configurations and writes its files in [directory]. An
 * export runs while [action] is set.
 */
class ExportManager(private val directory: File) : ExportOwner, ReportExporter {

    /**
     * A screenshot name marks the action as a screenshot run and prefixes each saved file, e.g.
     * "themes_42.png".
     */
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

    /**
     * export reads only the name: a CURRENT prefix exports just the current configuration, any
     * other name exports all of them, and a _DETAILED suffix turns the detailed option on.
     */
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

    enum class Task { ASYNCH_SCREENSHOT }

    /** Runs the tasks of an export away from the screen's thread. */
    class Tasks {
        /**
         * Holds the latest Completable per task; starting a task again replaces the earlier entry.
         */
        val running = HashMap<Task, Completable>()

        fun start(task: Task, work: Runnable) {
            // The work starts on the io scheduler as soon as it is subscribed here. cache makes
            // later subscribers share that single run, and the empty error handler leaves a
            // failure to be seen only by later subscribers.
            running[task] = Completable.fromRunnable(work).subscribeOn(Schedulers.io()).cache().also { it.subscribe({}, {}) }
        }
    }

    /** The progress bar the activity on screen shows while a script runs. */
    class Progress {
        fun show() = show(View.VISIBLE)

        fun hide() = show(View.GONE)

        /**
         * The view is looked up in what AppController.onScreen hands over, and a missing
         * export_progress view is skipped.
         */
        private fun show(visibility: Int) = AppController.onScreen { it.findViewById<View>(R.id.export_progress)?.visibility = visibility }
    }

    override val manager: ExportManager get() = this

    /**
     * finish and handleFailure set this back to null, which ends isRunningScript.
     */
    var action: Action? = null
    var target: Target? = null
    var settings = ScriptSettings()
    /**
     * export appends the ids from each run's targets to these lists.
     */
    val selectedFurnitures = mutableListOf<Long>()
    val selectedOptions = mutableListOf<Long>()
    /**
     * finish reports this value's name only when it is a File.
     */
    var pendingResult: Any? = null
    var pendingError: Throwable? = null
    val options = Options()
    private var controller: AppController? = null
    var progress: Progress? = null
    val tasks = Tasks()
    /**
     * prepare clears this so each run writes a new file.
     */
    private var stream: FileStream? = null
    /**
     * Configurations still waiting for a screenshot, in order; the head is the one whose
     * screenshot is being taken.
     */
    private val screenshots = ArrayDeque<Configuration>()

    /**
     * Must run before export and saveScreenshot, which read the action and the controller; it also
     * shows the progress bar at once.
     */
    fun prepare(controller: AppController, action: Action) {
        this.controller = controller
        this.action = action
        stream = null
        progress = Progress().also { it.show() }
    }

    fun applyToController(op: (AppController) -> Unit) {
        controller?.let(op)
    }

    fun isRunningScript() = action != null

    fun currentScriptName() = action?.name

    /**
     * Runs the action on the target's configurations: the current one, or all; their furnitures and applied parts
     * are the selection. An action with a screenshot takes one per configuration and ends with the last.
     */
    fun export(controller: AppController, target: Target) {
        // e.g. ALL_FURNITURES_DETAILED turns the detailed option on and takes every configuration;
        // CURRENT_FURNITURE takes only the current one, or none when nothing is current.
        options.isDetailed = target.name.endsWith("_DETAILED")
        val targets = if (target.name.startsWith("CURRENT")) listOfNotNull(controller.currentConfiguration) else controller.configurations.toList()
        // Only configurations that have a furniture add a furniture id; the option ids come from
        // both the theme and the assembly theme parts.
        selectedFurnitures += targets.filter { it.hasFurniture() }.map { it.furniture().id }
        selectedOptions += targets.flatMap { it.themeInstance().parts() + it.assemblyThemeInstance().parts() }.map { it.id() }
        // A screenshot action stops here: it refills the queue with the targets and requests the
        // first shot. finish runs only after the last save, or at once when there are no targets.
        if (action?.screenshot != null) return screenshots.run { clear(); addAll(targets); nextScreenshot() }
        val configurations = Flowable.fromIterable(targets)
        // The other actions run synchronously on the calling thread, and blockingGet waits until
        // every configuration has been handled.
        pendingResult = when (action) {
            // The mapped values are thrown away; the result is the stream's file, which is null
            // unless createStream was called during the mapping.
            Action.REPORT_THEMES -> configurations.map(ReportRowWriter(this)).toList().blockingGet().let { stream?.file }
            Action.REPORT_POSSIBILITIES, Action.REPORT_CONFIG_CHOICES ->
                configurations.map(ReportGenerator(this)).reduce(ReportMerger).blockingGet()?.let { report ->
                    createStream { it.append(report.labels().toRow()) }.also { file -> report.rows.forEach { file.append(it.toRow()) } }.file
                }
            // The JSON always goes to the same file name, and each save overwrites the previous
            // one.
            Action.SAVE_PROJECT -> File(directory, "save_project.json").also { it.parentFile!!.mkdirs(); it.writeText(sceneObjects(targets)) }
            else -> createStream { it.append(ExportRows.header(action!!).toRow()) }.also { file ->
                targets.forEach { configuration -> ExportRows.rows(action!!, configuration).forEach { file.append(it.toRow()) } }
            }.file
        }
        // Only actions that are not screenshots reach this point.
        finish()
    }

    /** The configurations as the scene's objects, in JSON. */
    private fun sceneObjects(configurations: List<Configuration>): String {
        // Each configuration becomes one object at the origin with the identity rotation (0, 0, 0,
        // 1), keyed by its instance id and named after it; e.g. two configurations give an array
        // of two objects.
        val json = Json(JsonWriter.OutputType.json)
        return java.io.StringWriter().also { writer ->
            json.setWriter(writer)
            json.writeArrayStart()
            configurations.forEach {
                json.writeObjectStart()
                SceneObjectData.write(json, SceneObjectData().apply {
                    position = Vector(0f)
                    rotation = Quaternion(0f, 0f, 0f, 1f)
                    entityId = it.instanceId().toString()
                    displayName = it.name()
                })
                json.writeObjectEnd()
            }
            json.writeArrayEnd()
            // Closing a StringWriter keeps its text, so toString still returns the JSON.
            json.writer.close()
        }.toString()
    }

    private fun nextScreenshot() {
        // An empty queue ends the run, so this is also where the chain finishes after the last
        // screenshot.
        if (screenshots.isEmpty()) return finish()
        progress?.show()
        // This only requests a screenshot; the queue moves on in saveScreenshot.
        applyToController { it.screenshots.requestScreenshot(ScreenshotType.SCREENSHOT, null, null, null) }
    }

    /** Keeps the screenshot taken in the folder under the action's screenshot name and its configuration's id, then takes the next. */
    fun saveScreenshot() {
        applyToController {
            // e.g. SCREENSHOT_THEMES for a configuration with instance id 42 gives themes_42.png,
            // and an existing file of that name is overwritten.
            pendingResult = it.screenshots.file?.copyTo(File(directory, "${action!!.screenshot}_${screenshots.removeFirst().instanceId()}.png"), true)
        }
        // The next request is posted to the main looper, so it runs after this call returns,
        // whichever thread called it.
        Handler(Looper.getMainLooper()).post { nextScreenshot() }
    }

    /** Ends the export and tells its file. */
    private fun finish() {
        // The action is cleared first, so isRunningScript is already false when the dialog
        // appears.
        action = null
        progress?.hide()
        // When the result is not a file, the dialog gets an empty name.
        applyToController { it.dialogs.tell(Model.instance().text(Strings.EXPORT_FINISHED), (pendingResult as? File)?.name ?: "") }
    }

    fun handleFailure(controller: AppController, thrown: Throwable) {
        // Ends the run like finish but shows no finished message; the error is kept and reported
        // as displayed.
        pendingError = thrown
        action = null
        progress?.hide()
        AppServices.errorReporter().report(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, thrown))
    }

    /** The file of the running export, created with its header on first use. */
    fun createStream(header: (FileStream) -> Unit): FileStream = stream ?: FileStream(
        File(directory, action!!.name.lowercase() + ".csv").also { it.parentFile!!.mkdirs(); it.delete() }
    ).also {
        // This runs only on the first call of a run: it creates the lowercased action name plus
        // .csv (e.g. report_themes.csv), deletes any old file and writes the header; later calls
        // return the same stream and ignore their header.
        header(it)
        stream = it
    }
}
