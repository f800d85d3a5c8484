package app.model.access

import app.model.DbCursor

/**
 * Reads the part categories of one kind of part, and the links from parts to them.
 */
interface PartCategoryAccess {

    fun selectLinksByPartIds(partIds: Collection<Long>): DbCursor

    fun selectCategories(categoryId: Long? = null, references: List<String>? = null, parentId: Long? = null): DbCursor
}
