/*
 * Holds the statement indexing shade_categories by catalog_id, for finding a catalog's categories.
 */
package app.storage.schema

object ShadeCategorySchema {
    const val createIndexSql = "CREATE INDEX shade_categories_catalog_id ON shade_categories (catalog_id)"
}
