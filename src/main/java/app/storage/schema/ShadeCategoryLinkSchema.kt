/*
 * Holds the statement indexing shade_cat_links by part_id, as used by ShadeCache's category
 * filter.
 */
package app.storage.schema

object ShadeCategoryLinkSchema {
    const val createIndexSql = "CREATE INDEX shade_cat_links_part_id ON shade_cat_links (part_id)"
}
