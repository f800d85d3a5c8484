/*
 * Defines the shade kind of category cache. It creates the shade_categories table and its indexes,
 * and points CategoryCache's link queries at shade_cat_links.
 */
package app.cache.categories

import app.cache.manager.CacheManager
import app.model.ModelSession
import app.storage.schema.ShadeCategorySchema

internal class ShadeCategories(
        cacheManager: CacheManager,
        listener: ModelSession.CacheListener?) : CategoryCache(cacheManager, listener) {
    override fun create() {
        database().execute("CREATE TABLE shade_categories (_id INTEGER PRIMARY KEY,catalog_id INTEGER NOT NULL,parent_id INTEGER,name TEXT,reference TEXT,position INTEGER,photo_style TEXT )")
        database().execute(ShadeCategorySchema.createIndexSql)
    }

    override val categoryTableName: String = "shade_categories"

    /**
     * Must name the table that ShadeCategoryLinks creates and fills, because selectLinksByPartIds
     * reads from this table.
     */
    override val linkTableName: String = "shade_cat_links"
}
