/*
 * A function from the main controller to a chooser state that always carries the target given at
 * construction, as a new state on each call.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserState
import app.chooser.controller.target.ConfigurationTarget

/** The state of a chooser over the requested configurations. */
class ConfigurationRequestLoader(
    private val preload: PreloadController,
    private val target: ConfigurationTarget
) : (MainController) -> ChooserState? {
    override fun invoke(controller: MainController): ChooserState? = ChooserState(target)
}
