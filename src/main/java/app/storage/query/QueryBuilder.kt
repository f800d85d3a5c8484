/*
 * Collects columns, a FROM table and conditions joined with AND, then renders the statement in
 * toString. args keeps the bound values in the order their placeholders were added, ready to pass
 * alongside the SQL.
 */
package app.storage.query

/**
 * Builds a SELECT statement; [toString] gives the SQL, whose values are the parameters [args].
 */
class QueryBuilder(capacity: Int, private val alias: String?) {

    private val columns = StringBuilder(capacity)
    private val tables = StringBuilder()
    private val conditions = mutableListOf<String>()
    val args = mutableListOf<String>()

    fun select(table: String, qualified: Boolean, vararg names: String) {
        // With an alias, every qualified column and condition uses the alias instead of the table.
        // For example, alias "t" with select("shades", true, "_id", "name") gives t._id,t.name,
        // and with no names it gives t.*.
        val prefix = if (qualified) "${alias ?: table}." else ""
        columns.append(if (names.isEmpty()) "$prefix*" else names.joinToString(",") { prefix + it })
    }

    fun from(table: String) {
        tables.append(table).append(if (alias != null) " $alias" else "")
    }

    fun whereIn(table: String, column: String, values: Collection<*>) {
        // Adds one placeholder per value and binds each value's toString in the same order.
        conditions += "${alias ?: table}.$column IN (${values.joinToString(",") { "?" }})"
        values.forEach { args += it.toString() }
    }

    fun whereEquals(table: String, column: String, value: Long) {
        conditions += "${alias ?: table}.$column = ?"
        args += value.toString()
    }

    /**
     * Example: with alias s, from("shades") and whereEquals("shades", "catalog_id", 3) give ...
     * FROM shades s WHERE s.catalog_id = ?, with args ["3"].
     */
    override fun toString(): String =
        "SELECT $columns FROM $tables" + if (conditions.isEmpty()) "" else " WHERE " + conditions.joinToString(" AND ")
}
