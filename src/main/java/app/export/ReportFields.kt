/*
 * Two parallel lists: each field's column label is at the same index, e.g. "furniture_id" is
 * labelled "Product id".
 */
package app.export

/**
 * The configuration fields of a detailed report, and their column labels.
 */
object ReportFields {
    val DETAILED_FIELDS = listOf("id", "name", "furniture_id", "furniture_reference", "theme_id", "theme_name")
    val DETAILED_LABELS = listOf("Configuration id", "Configuration name", "Product id", "Product reference", "Theme id", "Theme name")
}
