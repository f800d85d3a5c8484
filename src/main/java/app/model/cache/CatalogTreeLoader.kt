/*
 * Builds a FurnitureCache.Tree as a Callable by reading primary entries, secondary entries and
 * categories from the DAOs, each through its own cursor. Rows without a parent are attached to the
 * current catalog's id. A catalog must already be chosen in the session's catalog cache, because
 * the non-null assertion throws otherwise.
 */
package app.model.cache

import app.model.ModelSession
import java.util.concurrent.Callable

class CatalogTreeLoader constructor(private val cache: FurnitureCache) :
    Callable<FurnitureCache.Tree> {
    override fun call(): FurnitureCache.Tree {
        val tree = FurnitureCache.Tree()
        // currentCatalog(false) does not fall back to the first catalog. With no chosen id, the !!
        // throws NullPointerException before any query runs.
        val rootId: Long = ModelSession.instance!!.catalogCache()
            .currentCatalog(false)!!.id
        // Rows without a parent (0) are attached to the root catalog
        cache.session.databaseProvider.get().catalogDao().queryPrimaryEntries().use { cursor ->
            while (cursor.moveToNext()) {
                val parentId = cursor.getLong(3)
                tree.primaryEntries.add(
                    FurnitureCache.Entry(
                        cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), if (parentId == 0L) rootId else parentId
                    )
                )
            }
        }
        cache.session.databaseProvider.get().catalogDao().querySecondaryEntries().use { cursor ->
            while (cursor.moveToNext()) {
                val parentId = cursor.getLong(3)
                tree.secondaryEntries.add(
                    FurnitureCache.Entry(
                        cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), if (parentId == 0L) rootId else parentId
                    )
                )
            }
        }
        cache.session.databaseProvider.get().categoryDao().queryCategories().use { cursor ->
            while (cursor.moveToNext()) {
                // Every category gets the root catalog id as its last argument, whatever its row
                // holds; column 2 is read as a long and passed through unchanged.
                tree.categories.add(
                    FurnitureCache.Category(
                        cursor.getLong(0), cursor.getString(1),
                        cursor.getLong(2), rootId
                    )
                )
            }
        }
        return tree
    }
}
