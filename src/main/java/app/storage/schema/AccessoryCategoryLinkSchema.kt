/*
 * Holds the statement indexing acc_cat_l by part_id, for finding a part's links.
 */
package app.storage.schema

object AccessoryCategoryLinkSchema {
    const val createIndexSql = "CREATE INDEX acc_cat_l_part_id ON acc_cat_l (part_id)"
}
