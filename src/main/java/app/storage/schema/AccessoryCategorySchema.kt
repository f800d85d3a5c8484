/*
 * Holds the statement indexing acc_cats by catalog_id, for finding a catalog's categories.
 */
package app.storage.schema

object AccessoryCategorySchema {
    const val createIndexSql = "CREATE INDEX acc_cats_catalog_id ON acc_cats (catalog_id)"
}
