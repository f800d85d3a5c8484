/*
 * Describes a configuration point target; its Type says which part kinds to include. For example,
 * TARGET_CONFIG_POINT_SHADES takes shades but not accessories, and TARGET_CONFIG_POINT takes both.
 */
package app.chooser.controller.poi

import app.scene.points.ConfigPointMode

/** What the points of interest show: a configuration point and the parts it configures. */
class PoiTarget(val type: Type, val id: String, val ids: List<String>, val swapConfiguration: Boolean, val info: ConfigPointInfo) {
    enum class Type(val includeShades: Boolean, val includeAccessories: Boolean) {
        TARGET_CONFIG_POINT(true, true),
        TARGET_CONFIG_POINT_ACCESSORIES(false, true),
        TARGET_CONFIG_POINT_SHADES(true, false)
    }

    class ConfigPointInfo(val mode: ConfigPointMode, val partId: Long, val targetIds: List<String>, val targetNames: List<String>, val enabled: Boolean)
}
