/*
 * Wraps an SQLiteDatabase with helpers for raw SQL, deletes, typed queries, conflict-replacing
 * inserts and transactions. The caches are built on first access, and the companion can hold one
 * shared instance.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import app.database.cache.Caches
import app.model.DbCursor
import app.storage.query.TableRows
import app.storage.query.TypedCursor

/**
 * The app's SQLite database.
 */
class Database(val sqlite: SQLiteDatabase) {

    val caches by lazy { Caches(this) }

    fun execute(sql: String) = sqlite.execSQL(sql)

    fun delete(table: String, where: String?) = sqlite.delete(table, where, null)

    /**
     * The varargs bind in order to the query's ? marks, and the types array goes with the cursor
     * to TypedCursor.
     */
    fun query(sql: String, types: Array<TypedCursor.ColumnType>, vararg args: String): DbCursor =
        TypedCursor(sqlite.rawQuery(sql, args), types)

    fun insert(rows: TableRows) = rows.rows.forEach {
        // Each row is inserted on its own and replaces any row it conflicts with; wrap the call in
        // transaction to make all rows land together.
        sqlite.insertWithOnConflict(rows.table, null, it.values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * When block throws, setTransactionSuccessful is skipped, so endTransaction in finally rolls
     * back and the exception still propagates.
     */
    fun transaction(block: () -> Unit) {
        sqlite.beginTransaction()
        try {
            block()
            sqlite.setTransactionSuccessful()
        } finally {
            sqlite.endTransaction()
        }
    }

    companion object {
        var instance: Database? = null
    }
}
