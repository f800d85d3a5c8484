/*
 * Turns a clicked configuration point into a PoiTarget and shows it on the controller's POI
 * display. The target type and the config-swap flag depend on whether in-app POI is enabled and
 * the display is in configuration mode. The point's target id and name lists are copied into the
 * target's config point info.
 */
package app.chooser.controller

import app.chooser.controller.poi.PoiDisplay
import app.chooser.controller.poi.PoiTarget
import app.scene.points.ConfigPointData
import app.scene.points.ConfigPointMode
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import io.reactivex.rxjava3.functions.Consumer

/** Shows a clicked configuration point as the point-of-interest target. */
class ConfigPointConsumer<T>(
    val handler: ConfigPointClickHandler
) : Consumer<Any> {
    override fun accept(t: Any) {
        // A null item returns with no effect, and a non-null item of any other type makes the cast
        // throw.
        val configPoint = (t as ConfigPointData?) ?: return
        val poi = handler.controller.poiDisplay
        var targetType = PoiTarget.Type.TARGET_CONFIG_POINT
        val shouldSwapConfig: Boolean
        if (ModelConfiguration.isConfiguratorInAppPoiEnabled && poi.mode === PoiDisplay.Mode.CONFIGURATION) {
            val current = poi.currentTarget
            if (current != null) {
                // A current target without shades gives the accessories variant, one with shades
                // but no accessories gives the shades variant, and one with both keeps the plain
                // config point type.
                if (!current.type.includeShades) {
                    targetType = PoiTarget.Type.TARGET_CONFIG_POINT_ACCESSORIES
                } else if (!current.type.includeAccessories) {
                    targetType = PoiTarget.Type.TARGET_CONFIG_POINT_SHADES
                }
            }
            shouldSwapConfig = true
        } else {
            shouldSwapConfig = false
        }
        val id = configPoint.id
        val mode: ConfigPointMode = configPoint.mode
        val targetIds: List<String> = configPoint.targetIDs
        val targetNames: List<String> = configPoint.targetNames
        poi.showTarget(
            PoiTarget(
                targetType,
                id,
                listOf(id),
                shouldSwapConfig,
                PoiTarget.ConfigPointInfo(
                    mode,
                    configPoint.partId,
                    targetIds.toList(),
                    targetNames.toList(),
                    configPoint.enabled
                )
            ),
            true
        )
    }
}
