/*
 * Typed put calls over ContentValues; a null Long or String is stored as a NULL for that column.
 */
package app.storage.query

import android.content.ContentValues

/**
 * The column values of one row to insert.
 */
class RowValues {

    val values = ContentValues()

    fun putLong(column: String, value: Long?) = values.put(column, value)

    fun putString(column: String, value: String?) = values.put(column, value)

    fun putInt(column: String, value: Int) = values.put(column, value)
}
