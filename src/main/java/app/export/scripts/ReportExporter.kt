/*
 * Gives report writers access to the export manager; ExportManager returns itself.
 */
package app.export.scripts

/** What writes reports through the export manager. */
interface ReportExporter {
    val manager: ExportManager
}
