/*
 * Starts loading configurable targets for the chooser state's targets request through the main
 * controller's configurator. It subscribes a consumer and an error handler, and both of them read
 * the targets back through this object.
 */
package app.chooser.navigation.actions.targets

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets
import app.chooser.controller.MainController

/** Load configurable targets and hand them to the targets list. */
class ConfigurableTargetsSubscription(
    val targets: ChooserConfigurableTargets
) : () -> Any {
    override fun invoke(): Any {
        val configurator = MainController.instance().configurator()
        // The targets request must be non-null; the result of subscribe is returned as Any.
        return configurator
            .configurableTargets(targets.chooserState().targetsRequest!!)
            .subscribe(
                ConfigurableTargetsConsumer(this),
                ConfigurableTargetsErrorHandler(this)
            )
    }
}
