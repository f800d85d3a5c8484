/*
 * Wraps an Android Cursor and checks getLong and getString against the declared column types
 * before reading.
 */
package app.storage.query

import android.database.Cursor
import app.model.DbCursor

/**
 * A cursor whose columns have the given types; a column read as another type is refused.
 */
class TypedCursor(private val cursor: Cursor, private val types: Array<ColumnType>) : DbCursor {

    enum class ColumnType { LONG, STRING }

    /**
     * Columns at or beyond types.size pass unchecked. With [LONG, STRING], getLong(1) throws
     * IllegalArgumentException, while getLong(5) reads.
     */
    private fun check(column: Int, type: ColumnType) =
        require(column >= types.size || types[column] == type) { "Column $column is not of type $type" }

    override fun moveToNext(): Boolean = cursor.moveToNext()

    override fun getLong(column: Int): Long = check(column, ColumnType.LONG).let { cursor.getLong(column) }

    /**
     * Tests for NULL first, since a NULL read through getLong would come back as 0.
     */
    override fun getLongOrNull(column: Int): Long? = if (cursor.isNull(column)) null else getLong(column)

    /**
     * A NULL string reads as "" instead of null.
     */
    override fun getString(column: Int): String =
        check(column, ColumnType.STRING).let { cursor.getString(column) ?: "" }

    /**
     * getBoolean and getDouble skip the type check, and any nonzero int counts as true.
     */
    override fun getBoolean(column: Int): Boolean = cursor.getInt(column) != 0

    override fun getDouble(column: Int): Double = cursor.getDouble(column)

    override fun close() = cursor.close()
}
