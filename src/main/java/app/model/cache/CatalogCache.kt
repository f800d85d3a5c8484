/*
 * Loads every catalog row once into an insertion-ordered map keyed by id and serves lookups from
 * it, resolving the current catalog from a settable id. clear() drops the map, so the next lookup
 * reads the database again.
 */
package app.model.cache

import app.model.DbCursor
import app.model.ModelCache
import app.model.ModelSession
import app.util.PhotoStyle
import com.talrerel.osmose.core.model.objects.server.Catalog

/**
 * The catalogs of the database, read once; the current one is chosen by id.
 */
internal class CatalogCache(instance: ModelSession) : ModelCache(instance) {

    private var catalogs: Map<Long, Catalog>? = null
    var currentCatalogId: Long? = null

    /**
     * Rows keep query order, so the first value is the first row read. The map is stored only
     * after the cursor has been read to the end.
     */
    private fun catalogs(): Map<Long, Catalog> = catalogs ?: LinkedHashMap<Long, Catalog>().also { map ->
        session.databaseProvider.get().catalogDao().queryCatalogs().use { cursor ->
            while (cursor.moveToNext()) map[cursor.getLong(0)] = Catalog(cursor.getLong(0), cursor.getString(1), cursor.getString(2)).apply {
                setCategoriesPhotoStyles(style(cursor, 3), style(cursor, 4))
            }
        }
        catalogs = map
    }

    /**
     * An empty string gives null instead of a PhotoStyle.
     */
    private fun style(cursor: DbCursor, column: Int) = cursor.getString(column).takeIf { it.isNotEmpty() }?.let { PhotoStyle.fromValue(it) }

    fun find(id: Long): Catalog? = catalogs()[id]

    fun getCatalog(id: Long): Catalog = find(id) ?: throw IllegalArgumentException("Unknown catalog $id")

    /** The chosen catalog; with [orFirst], the first one when none is chosen. */
    fun currentCatalog(orFirst: Boolean): Catalog? =
        currentCatalogId?.let { find(it) } ?: if (orFirst) catalogs().values.firstOrNull() else null

    override fun clear() {
        catalogs = null
    }
}
