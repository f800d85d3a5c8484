/*
 * Defines the accessory kind of category cache. It creates the acc_cats table and its indexes, and
 * points CategoryCache's link queries at acc_cat_l.
 */
package app.cache.categories

import app.cache.manager.CacheManager
import app.model.ModelSession
import app.storage.schema.AccessoryCategorySchema

internal class AccessoryCategories(
    cacheManager: CacheManager,
    listener: ModelSession.CacheListener?
) : CategoryCache(cacheManager, listener) {
    override fun create() {
        database().execute("CREATE TABLE acc_cats (_id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,parent_id INTEGER,name TEXT,reference TEXT,position INTEGER,photo_style TEXT )")
        database().execute(AccessoryCategorySchema.createIndexSql)
    }

    override val categoryTableName: String = "acc_cats"

    /**
     * Must name the table that AccessoryCategoryLinks creates and fills, because
     * selectLinksByPartIds reads from this table.
     */
    override val linkTableName: String = "acc_cat_l"
}
