/*
 * Defines the CSV header of each row-based export action and builds a configuration's rows to
 * match; ExportManager writes the header once, then the rows of each target. Each row has one
 * value per header column, and list-valued columns are ids joined by spaces.
 */
package app.export.scripts

import app.export.scripts.ExportManager.Action
import com.talrerel.osmose.core.model.objects.runtime.Configuration

/** The columns of an export's CSV file and the rows it writes for each configuration. */
object ExportRows {
    /**
     * Only these five actions have a CSV form; any other action throws.
     */
    fun header(action: Action): List<String> = when (action) {
        Action.EXPORT_CONFIFURATION -> listOf("Configuration id", "Configuration name", "Product id", "Product reference", "Theme id", "Option ids")
        Action.EXPORT_ACCESSORIES -> listOf("Configuration id", "Product id", "Accessory ids")
        Action.REPORT_CONFIGURATION_IDS -> listOf("Configuration id", "Product id", "Theme id")
        Action.REPORT_DIMENSION_CHECKER -> listOf("Configuration id", "Product id", "Width", "Height", "Depth")
        Action.REPORT_NO_CONFIGURATION -> listOf("Configuration id", "Configuration name", "Product id")
        else -> throw UnsupportedOperationException("Unsupported export $action")
    }

    /** A configuration without furniture has no row; with nothing applied, it is the only one that has a row in the no-configuration report. */
    fun rows(action: Action, configuration: Configuration): List<List<String>> {
        // Every action skips a configuration that has no furniture, so it adds no row.
        if (!configuration.hasFurniture()) return emptyList()
        val id = configuration.instanceId().toString()
        val furniture = configuration.furniture()
        // A configuration with no theme gets an empty theme column.
        val theme = configuration.themeInstance().theme()?.id()?.toString() ?: ""
        val accessories = configuration.assemblyThemeInstance().parts()
        val row = when (action) {
            // The option ids are the theme part ids followed by the accessory ids; e.g. parts 3
            // and 7 plus accessory 12 give "3 7 12".
            Action.EXPORT_CONFIFURATION -> listOf(id, configuration.name(), furniture.id.toString(), furniture.rawReference(), theme,
                (configuration.themeInstance().parts() + accessories).joinToString(" ") { it.id().toString() })
            Action.EXPORT_ACCESSORIES -> listOf(id, furniture.id.toString(), accessories.joinToString(" ") { it.id().toString() })
            Action.REPORT_CONFIGURATION_IDS -> listOf(id, furniture.id.toString(), theme)
            Action.REPORT_DIMENSION_CHECKER -> listOf(id, furniture.id.toString(), furniture.width.toString(), furniture.height.toString(), furniture.depth.toString())
            else -> listOf(id, configuration.name(), furniture.id.toString())
                .takeIf { theme.isEmpty() && configuration.themeInstance().parts().isEmpty() && accessories.isEmpty() }
        }
        // The last branch yields null as soon as a theme, a theme part or an accessory is applied,
        // and listOfNotNull turns that into no row.
        return listOfNotNull(row)
    }
}
