/*
 * Reads the distinct tags of a catalog that are linked to any of a set of shades, sorted as
 * requested, and turns a cursor row into a ServerTag.
 */
package app.database.cache

import app.database.Database
import app.model.DbCursor
import app.storage.query.TypedCursor.ColumnType
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.server.ServerTag

/** The tags of the shades, read from the tags and shade_tags tables. */
class TagCache(private val database: Database) {

    fun shadeTagsCursor(catalogId: Long, shadeIds: Set<Long>, order: SortingOrder): DbCursor {
        // Any order other than POSITION and NAME_DESC sorts by name ascending.
        val orderBy = when (order) {
            SortingOrder.POSITION -> "t.position"
            SortingOrder.NAME_DESC -> "t.name DESC"
            else -> "t.name"
        }
        // One ? is built per shade id, and the catalog id is bound before the shade ids; e.g.
        // shades {4, 9} give "IN (?,?)" with the arguments catalogId, "4", "9".
        return database.query(
            "SELECT DISTINCT t._id,t.name,t.category,t.position FROM tags t JOIN shade_tags st ON st.tag_id = t._id " +
                "WHERE t.catalog_id = ? AND st.shade_id IN (" + shadeIds.joinToString(",") { "?" } + ") ORDER BY " + orderBy,
            arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG),
            catalogId.toString(), *shadeIds.map { it.toString() }.toTypedArray()
        )
    }

    /**
     * Reads the columns in SELECT order (id, name, category); the position column is selected for
     * sorting but is not read here.
     */
    fun readTag(cursor: DbCursor): ServerTag = ServerTag(cursor.getLong(0), cursor.getString(1), cursor.getString(2))
}
