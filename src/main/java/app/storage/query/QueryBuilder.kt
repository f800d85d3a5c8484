package app.storage.query

import android.database.DatabaseUtils

/**
 * Builds a SELECT statement; [toString] gives the SQL. Values are written as SQL literals,
 * strings escaped.
 */
class QueryBuilder(capacity: Int, private val alias: String?) {

    private val columns = StringBuilder(capacity)
    private val tables = StringBuilder()
    private val conditions = mutableListOf<String>()

    fun select(table: String, qualified: Boolean, vararg names: String) {
        val prefix = if (qualified) "${alias ?: table}." else ""
        columns.append(if (names.isEmpty()) "$prefix*" else names.joinToString(",") { prefix + it })
    }

    fun from(table: String) {
        tables.append(table).append(if (alias != null) " $alias" else "")
    }

    fun whereIn(table: String, column: String, values: Collection<*>) {
        conditions += "${alias ?: table}.$column IN (${values.joinToString(",") { literal(it) }})"
    }

    fun whereEquals(table: String, column: String, value: Long) {
        conditions += "${alias ?: table}.$column = $value"
    }

    private fun literal(value: Any?): String = when (value) {
        null -> "NULL"
        is Number -> value.toString()
        else -> DatabaseUtils.sqlEscapeString(value.toString())
    }

    override fun toString(): String =
        "SELECT $columns FROM $tables" + if (conditions.isEmpty()) "" else " WHERE " + conditions.joinToString(" AND ")
}
