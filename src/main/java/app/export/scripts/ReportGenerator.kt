/*
 * Maps one configuration to a new report filled from the manager's selected furnitures, using the
 * detailed field and label lists only when the manager's options ask for detail, and null for both
 * otherwise.
 */
package app.export.scripts

import app.export.ReportFields
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport

/**
 * Generate the report data of a configuration.
 * @param owner The owner of the export manager.
 */
class ReportGenerator(private val owner: ExportOwner) :
    io.reactivex.rxjava3.functions.Function<Configuration, ConfigurationReport> {
    override fun apply(configuration: Configuration): ConfigurationReport = ConfigurationReport(configuration).apply {
        if (owner.manager.options.isDetailed) {
            generateData(ReportFields.DETAILED_FIELDS, ReportFields.DETAILED_LABELS, owner.manager.selectedFurnitures)
        } else {
            generateData(null, null, owner.manager.selectedFurnitures)
        }
    }
}
