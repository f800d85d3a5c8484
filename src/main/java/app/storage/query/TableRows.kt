package app.storage.query

/**
 * Rows to insert in a table.
 */
class TableRows(val table: String, val rows: List<RowValues>)
