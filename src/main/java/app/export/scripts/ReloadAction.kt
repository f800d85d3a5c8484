/*
 * Reloads the controller's view; ScriptExecutor applies it before screenshot actions export.
 */
package app.export.scripts

import app.chooser.controller.AppController

/** Reload the controller's view. */
object ReloadAction : (AppController) -> Unit {
    override fun invoke(controller: AppController) {
        controller.view.reload()
    }
}
