/*
 * Builds the loading info of an accessory's chooser. The given instance id is the only one listed,
 * and the accessory is both target object and parent id. Its parent location's name, when it has
 * one, is the anchor, and the location lists stay empty.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import app.chooser.controller.ChooserConfigurator.TargetType
import com.talrerel.osmose.core.model.objects.server.Accessory

/** Prepares what a chooser of an accessory's own zones loads. */
class PreloadController : ControllerBase() {
    fun partLoadingInfo(targetAccessory: Accessory, instanceId: Long): PartLoadingInfo =
        PartLoadingInfo(instanceId, listOf(instanceId), TargetType.ACCESSORY, targetAccessory,
            targetAccessory.id(), targetAccessory.parentLocation()?.name())
}
