/*
 * A function from the main controller to a chooser state that targets every configuration now in
 * its scene, by instance id and in store order, read afresh at each call.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserState
import app.chooser.controller.target.ConfigurationTarget

/** The state of a chooser over every configuration of the scene. */
object ControllerStateLoader : (MainController) -> ChooserState? {
    override fun invoke(controller: MainController): ChooserState? =
        ChooserState(ConfigurationTarget(controller.scene.configurations.all().map { it.instanceId() }))
}
