/*
 * Appends a table name to a statement prefix and runs it on the given Database.
 */
package app.support

import app.database.Database

object SqlUtils {

    /** Runs a statement made of a fixed prefix and a table name. */
    fun executeConcat(prefix: String, table: String, database: Database) = database.execute(prefix + table)
}
