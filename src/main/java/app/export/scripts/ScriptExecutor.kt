/*
 * Turns a script kind into an export action and target on the shared export manager and starts
 * that export against the given controller. Nothing happens while the manager already has an
 * action set. Application exports take the script name from freshly created settings, while other
 * kinds map directly. Before exporting, it clears the manager's selections and its pending result
 * and error, prepares the action, sets the target and reloads the view for screenshot actions. Any
 * throwable, including an unsupported kind or name, goes to the manager's failure handler.
 */
package app.export.scripts

import app.chooser.controller.AppController
import app.export.scripts.ExportManager.Action
import app.export.scripts.ExportManager.Target
import app.menu.ScriptKind

/**
 * Put the export manager in a state that allows exporting based on the given script kind and execute the export.
 * @param manager Export manager used.
 * @param scriptKind Kind of script to execute.
 */
class ScriptExecutor(
    private val manager: ExportManager,
    private val scriptKind: ScriptKind,
) : (AppController) -> Unit {

    override fun invoke(controller: AppController) {
        // A non-null action makes the whole call a no-op, so a second invocation leaves the
        // manager's current state untouched.
        if (manager.action == null) {
            try {
                // Each branch yields an Action to Target pair, destructured here; one action can
                // pair with several targets, for example REPORT_POSSIBILITIES runs on
                // ALL_FURNITURES for ALL_POSSIBILITIES_REPORT and on ALL_FURNITURES_DETAILED for
                // ALL_POSSIBILITIES_DETAILED.
                val (action, target) = when (scriptKind) {
                    ScriptKind.APPLICATION_EXPORT -> {
                        // The script to run is named by freshly created script settings.
                        val scriptName = ScriptSettings().also { manager.settings = it }.scriptName
                        // The settings are stored on the manager before the name is checked, so an
                        // unsupported name still replaces manager.settings before the exception
                        // reaches handleFailure.
                        when (scriptName) {
                            "export_furnitures" -> Action.EXPORT_CONFIFURATION to Target.DRIVER_FURNITURE
                            "report_possibilities" -> Action.REPORT_POSSIBILITIES to Target.DRIVER_FURNITURE
                            "report_config_choices" -> Action.REPORT_CONFIG_CHOICES to Target.DRIVER_FURNITURE_DETAILED
                            "report_themes" -> Action.REPORT_THEMES to Target.DRIVER_THEMES
                            "report_themes_configuration_ids" -> Action.REPORT_CONFIGURATION_IDS to Target.DRIVER_THEMES
                            "export_possibilities" -> Action.EXPORT_CONFIFURATION to Target.DRIVER_POSSIBILITIES
                            "report_configuration_ids" -> Action.REPORT_CONFIGURATION_IDS to Target.DRIVER_POSSIBILITIES
                            "report_possibilities_detailed" -> Action.REPORT_POSSIBILITIES to Target.DRIVER_FURNITURE_DETAILED
                            "screenshot_furnitures" -> Action.SCREENSHOT_FURNITURES to Target.DRIVER_FURNITURE
                            "screenshot_accessories" -> Action.SCREENSHOT_ACCESSORIES to Target.DRIVER_ACCESSORIES
                            "screenshot_possibilities" -> Action.SCREENSHOT_POSSIBILITIES to Target.DRIVER_POSSIBILITIES
                            "export_accessories" -> Action.EXPORT_ACCESSORIES to Target.DRIVER_ACCESSORIES
                            else -> throw IllegalArgumentException(
                                "Unsupported script $scriptName",
                            )
                        }
                    }
                    // Kinds not listed here fall to the else branch and throw, so a new ScriptKind
                    // needs its own mapping here.
                    ScriptKind.ALL_ACCESSORIES -> Action.EXPORT_ACCESSORIES to Target.ALL_ACCESSORIES
                    ScriptKind.CURRENT_ACCESSORIES -> Action.EXPORT_ACCESSORIES to Target.CURRENT_ACCESSORIES
                    ScriptKind.CURRENT_FURNITURE_ITEM -> Action.SAVE_PROJECT to Target.CURRENT_FURNITURE
                    ScriptKind.ALL_FURNITURES -> Action.EXPORT_CONFIFURATION to Target.ALL_FURNITURES
                    ScriptKind.CURRENT_FURNITURE -> Action.EXPORT_CONFIFURATION to Target.CURRENT_FURNITURE
                    ScriptKind.ALL_LEVEL1_ACCESSORIES -> Action.EXPORT_CONFIFURATION to Target.ALL_LEVEL_1_ACCESSORIES
                    ScriptKind.CURRENT_LEVEL1_ACCESSORIES -> Action.EXPORT_CONFIFURATION to Target.CURRENT_LEVEL_1_ACCESSORIES
                    ScriptKind.ALL_POSSIBILITIES -> Action.EXPORT_CONFIFURATION to Target.ALL_POSSIBILITIES_COMBINATORICS
                    ScriptKind.CURRENT_POSSIBILITIES -> Action.EXPORT_CONFIFURATION to Target.CURRENT_POSSIBILITIES_COMBINATORICS
                    ScriptKind.ALL_DIMENSION_CHECK -> Action.REPORT_DIMENSION_CHECKER to Target.ALL_FURNITURES
                    ScriptKind.ALL_WITHOUT_CONFIGURATION -> Action.REPORT_NO_CONFIGURATION to Target.ALL_FURNITURES
                    ScriptKind.ALL_POSSIBILITIES_REPORT -> Action.REPORT_POSSIBILITIES to Target.ALL_FURNITURES
                    ScriptKind.ALL_POSSIBILITIES_DETAILED -> Action.REPORT_POSSIBILITIES to Target.ALL_FURNITURES_DETAILED
                    ScriptKind.CURRENT_POSSIBILITIES_REPORT -> Action.REPORT_POSSIBILITIES to Target.CURRENT_FURNITURE
                    ScriptKind.CURRENT_POSSIBILITIES_DETAILED -> Action.REPORT_POSSIBILITIES to Target.CURRENT_FURNITURE_DETAILED
                    ScriptKind.ALL_SCREENSHOTS_ACCESSORIES -> Action.SCREENSHOT_ACCESSORIES to Target.ALL_ACCESSORIES
                    ScriptKind.CURRENT_SCREENSHOTS_ACCESSORIES -> Action.SCREENSHOT_ACCESSORIES to Target.CURRENT_ACCESSORIES
                    ScriptKind.ALL_SCREENSHOTS_LEVEL1_ACCESSORIES -> Action.SCREENSHOT_ACCESSORIES to Target.ALL_LEVEL_1_ACCESSORIES
                    ScriptKind.CURRENT_SCREENSHOTS_LEVEL1_ACCESSORIES -> Action.SCREENSHOT_ACCESSORIES to Target.CURRENT_LEVEL_1_ACCESSORIES
                    ScriptKind.ALL_SCREENSHOTS_FURNITURES -> Action.SCREENSHOT_FURNITURES to Target.ALL_FURNITURES
                    ScriptKind.CURRENT_SCREENSHOTS_FURNITURES -> Action.SCREENSHOT_FURNITURES to Target.CURRENT_FURNITURE
                    ScriptKind.ALL_SCREENSHOTS_POSSIBILITIES -> Action.SCREENSHOT_POSSIBILITIES to Target.ALL_POSSIBILITIES_COMBINATORICS
                    ScriptKind.CURRENT_SCREENSHOTS_POSSIBILITIES -> Action.SCREENSHOT_POSSIBILITIES to Target.CURRENT_POSSIBILITIES_COMBINATORICS
                    ScriptKind.ALL_SCREENSHOTS_THEMES -> Action.SCREENSHOT_THEMES to Target.ALL_FURNITURE_THEMES
                    ScriptKind.CURRENT_SCREENSHOTS_THEMES -> Action.SCREENSHOT_THEMES to Target.CURRENT_FURNITURE_THEMES
                    else -> throw IllegalArgumentException("Unsupported input for scripts : $scriptKind")
                }
                // These resets run before prepare, so selected furnitures and options, and any
                // result or error left by an earlier run, do not carry into this one.
                manager.selectedFurnitures.clear()
                manager.selectedOptions.clear()
                manager.pendingResult = null
                manager.pendingError = null
                manager.prepare(controller, action)
                manager.target = target

                // The !! expects prepare to have set manager.action; if it has not, the
                // NullPointerException goes to handleFailure. Screenshot actions reload the
                // controller's view through ReloadAction before the export starts.
                if (manager.action!!.screenshot != null) {
                    manager.applyToController(ReloadAction)
                }
                // The target is both stored on the manager above and passed to this call.
                manager.export(controller, target)
            } catch (thrown: Throwable) {
                // Catching Throwable hands mapping errors and failures from prepare,
                // applyToController or export to the manager, together with the controller.
                manager.handleFailure(controller, thrown)
            }
        }
    }
}
