/*
 * Exposes the export manager an owner holds; ExportManager returns itself.
 */
package app.export.scripts

/** What owns the export manager. */
interface ExportOwner {
    val manager: ExportManager
}
