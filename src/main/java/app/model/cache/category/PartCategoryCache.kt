/*
 * Reads part categories from cursor rows into typed objects, registers each in the session's
 * category registry and attaches them to parts. Subclasses supply the DAO, the temp data and the
 * constructor. Parents are resolved recursively through a per-call map passed between readCategory
 * and loadCategory. getCategory adds a 50-entry LRU cache across calls, which clear() empties.
 */
package app.model.cache.category

import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory
import app.model.DbCursor
import app.model.ModelCache
import app.model.ModelSession
import app.model.access.PartCategoryAccess
import app.util.PhotoStyle
import app.util.LruCache
import java.util.concurrent.ExecutionException

/**
 * @param <PART> Type of part managed by this cache.
 * @param <CATEGORY> Type of part category managed by this cache.
 * @param <TEMP_DATA> Type of the temporary data used to create a new category.
 */
internal abstract class PartCategoryCache<
        PART : BasePart<PART, CATEGORY>,
        CATEGORY : PartCategory<CATEGORY>,
        TEMP_DATA : PartCategory.PartCategoryTempData<CATEGORY>> (instance: ModelSession) : ModelCache(instance) {

    /**
     * Holds at most 50 categories by id and is filled only through getCategory.
     */
    private val cache = LruCache<Long, CATEGORY>(50)

    abstract val repository: PartCategoryAccess

    override fun clear() {
        cache.clear()
    }

    abstract fun create(data: TEMP_DATA): CATEGORY

    abstract fun newTempData(): TEMP_DATA

    /**
     * Expects these columns in order: id, catalog id, nullable parent id, name, reference,
     * position and photo style. A parent missing from parentCache is loaded by a recursive query,
     * so each unmapped ancestor costs one query. An unknown catalog id throws
     * IllegalArgumentException.
     */
    fun readCategory(result: DbCursor, parentCache: MutableMap<Long, CATEGORY>): CATEGORY {
        val data = newTempData()
        data.id = result.getLong(0)
        data.catalog = ModelSession.instance!!.catalogCache()
            .getCatalog(result.getLong(1))
        val parentId = result.getLongOrNull(2)
        if (parentId != null) {
            var parent = parentCache[parentId]
            if (parent == null) {
                parent = loadCategory(parentId, parentCache)
                parentCache[parent.id] = parent
            }
            parentCache[parent.id] = parent
            data.parent = parent
        } else {
            data.parent = null
        }
        data.name = result.getString(3)
        data.reference = result.getString(4)
        data.position = result.getLong(5)
        val photoStyle = result.getString(6)
        // A blank or whitespace-only value maps to PARENT_POLICY instead of being parsed.
        if (photoStyle.isBlank()) {
            data.photoStyle = PhotoStyle.PARENT_POLICY
        } else {
            data.photoStyle = PhotoStyle.fromValue(photoStyle)
        }
        val category = create(data)
        session.categoryRegistry().register(category)
        return category
    }

    /**
     * Only parts with no categories yet are grouped by part id, and parts sharing an id all
     * receive each linked category. For example, two part objects with id 7 and link rows (7, 3)
     * and (7, 4) both end with categories 3 and 4.
     */
    fun assignCategoriesToParts(parts: Collection<PART>) {
        val activeCategoryMap = LinkedHashMap<Long, MutableList<PART>>()
        for (part in parts) {
            if (part.partCategories().isNotEmpty()) {
                continue
            }
            val partId = part.id()
            var partsForId = activeCategoryMap[partId]
            if (partsForId == null) {
                partsForId = ArrayList()
                activeCategoryMap[partId] = partsForId
            }
            partsForId.add(part)
        }
        val activeCategories: Set<Long> = activeCategoryMap.keys
        val categoryCache: MutableMap<Long, CATEGORY> = LinkedHashMap()
        // Rows are (part id, category id). Categories go through getCategory, so lookups hit the
        // LRU cache before this call's parent map is used for loading.
        repository.selectLinksByPartIds(activeCategories)
            .use { result ->
                while (result.moveToNext()) {
                    val id = result.getLong(0)
                    val catId = result.getLong(1)
                    val category = getCategory(catId, categoryCache)
                    val partsForCategory = activeCategoryMap[id]
                    if (partsForCategory != null) {
                        for (part in partsForCategory) {
                            part.partCategories().add(category)
                        }
                    }
                }
            }
    }

    /**
     * Works depth-first: each child has its own children loaded before it is added, so the whole
     * subtree costs one query per category. Seeding the map with the given category lets its
     * children resolve their parent without a query.
     */
    fun loadChildren(partCategory: CATEGORY) {
        val children: MutableSet<CATEGORY> = LinkedHashSet()
        val categoryCache: MutableMap<Long, CATEGORY> = LinkedHashMap()
        categoryCache[partCategory.id] = partCategory
        repository.selectCategories(parentId = partCategory.id)
            .use { result ->
                while (result.moveToNext()) {
                    val category = readCategory(result, categoryCache)
                    loadChildren(category)
                    children.add(category)
                }
            }
        partCategory.setChildren(children)
    }

    /**
     * Uses the first row for the id and throws IllegalArgumentException when there is none.
     */
    fun loadCategory(
        id: Long,
        categoryCache: MutableMap<Long, CATEGORY>
    ): CATEGORY {
        repository.selectCategories(id)
            .use { result ->
                if (!result.moveToNext()) {
                    throw IllegalArgumentException("Could not find part category : $id")
                }
                return readCategory(result, categoryCache)
            }
    }

    fun getCategory(
        id: Long,
        categoryCache: MutableMap<Long, CATEGORY>
    ): CATEGORY {
        // A loader failure wrapped in ExecutionException is rethrown as IllegalArgumentException
        // carrying the id.
        return try {
            cache.get(
                id
            ) { loadCategory(id, categoryCache) }
        } catch (e: ExecutionException) {
            throw IllegalArgumentException("Could not find part category for id $id", e)
        }
    }
}
