/*
 * A forward-only row cursor with typed reads by column index; callers loop on moveToNext and close
 * it, e.g. through use.
 */
package app.model

import java.io.Closeable

/**
 * Rows of a query, read column by column.
 */
interface DbCursor : Closeable {

    fun moveToNext(): Boolean

    fun getLong(column: Int): Long

    fun getLongOrNull(column: Int): Long?

    fun getString(column: Int): String

    fun getBoolean(column: Int): Boolean

    fun getDouble(column: Int): Double
}
