/*
 * Builds the session's model caches and a category registry and exposes them; the database
 * supplier is kept and called by the caches when they need it. When a cached table changes,
 * cacheListener clears the catalog, version, category and furniture caches. After a catalogs
 * update, it also picks a current catalog if none is set. Creating a session makes it the
 * companion's instance.
 */
package app.model

import app.model.cache.CatalogCache
import app.model.cache.FurnitureCache
import app.model.cache.ShadeCache
import app.model.cache.VersionCache
import app.model.cache.category.AccessoryCategoryCache
import app.model.cache.category.ShadeCategoryCache
import app.model.db.AppDatabase
import java.util.function.Supplier

/**
 * The model of the running app: its database and the caches of model objects read from it.
 */
class ModelSession(val databaseProvider: Supplier<AppDatabase>) {

    /** Told when the rows of a cached table were replaced. */
    interface CacheListener {
        fun onCacheUpdated(table: String)
    }

    private val catalogCache = CatalogCache(this)
    private val versionCache = VersionCache(this)
    private val accessoryCategoryCache = AccessoryCategoryCache(this)
    private val shadeCategoryCache = ShadeCategoryCache(this)
    private val furnitureCache = FurnitureCache(this)
    private val shadeCache = ShadeCache(this)
    private val categoryRegistry = CategoryRegistry()
    /**
     * The shade cache and the category registry are not in this list, so a table update does not
     * clear them.
     */
    private val caches = listOf(catalogCache, versionCache, accessoryCategoryCache, shadeCategoryCache, furnitureCache)

    /** After a sync of the catalogs, the first catalog becomes the current one unless one is current. */
    val cacheListener = object : CacheListener {
        override fun onCacheUpdated(table: String) {
            caches.forEach { it.clear() }
            // The caches are cleared before the catalog lookup runs; an already set current
            // catalog id is kept.
            if (table == "catalogs" && catalogCache.currentCatalogId == null) catalogCache.currentCatalogId = catalogCache.currentCatalog(true)?.id
        }
    }

    init {
        instance = this
    }

    internal fun catalogCache() = catalogCache

    internal fun versionCache() = versionCache

    internal fun accessoryCategoryCache() = accessoryCategoryCache

    internal fun shadeCategoryCache() = shadeCategoryCache

    fun furnitureCache() = furnitureCache

    fun categoryRegistry() = categoryRegistry

    fun shadeCache() = shadeCache

    companion object {
        var instance: ModelSession? = null
    }
}
