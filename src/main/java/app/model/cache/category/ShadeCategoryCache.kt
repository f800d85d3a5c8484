/*
 * Extends the part category cache for shades. It adds a 50-entry LRU of integers keyed by part
 * instance and shade category, plus a memoized list of banner shade categories. The banner list is
 * read by configured references, each with its subtree, and sorted in configuration order. That
 * list also decides whether three banner modes show the shade category chooser. clear() empties
 * the inherited cache and both added stores.
 */
package app.model.cache.category

import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory
import app.model.ModelSession
import app.model.access.PartCategoryAccess
import app.util.LruCache

internal class ShadeCategoryCache(instance: ModelSession) :
    PartCategoryCache<Shade, ShadeCategory,
            ShadeCategory.ShadeCategoryTempData>(instance) {

    val shadeCache = LruCache<Pair<PartInstance, ShadeCategory>, Int>(50)
    private val shadeCategories = mutableListOf<ShadeCategory>()

    override fun clear() {
        super.clear()
        shadeCache.clear()
        shadeCategories.clear()
    }

    override fun create(data: ShadeCategory.ShadeCategoryTempData): ShadeCategory =
        ShadeCategory(data)

    override fun newTempData(): ShadeCategory.ShadeCategoryTempData =
        ShadeCategory.ShadeCategoryTempData()

    override val repository: PartCategoryAccess
        get() = session.databaseProvider.get().shadeCategoryDao()

    fun getBannerShadeCategories(): List<ShadeCategory> {
        // An empty result is never memoized, so each call repeats the work until at least one row
        // is found.
        if (shadeCategories.isNotEmpty()) return shadeCategories

        val bannerShadeCategories =
            ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER.takeIf { it.isNotEmpty() }

        if (bannerShadeCategories != null) {
            repository.selectCategories(references = bannerShadeCategories).use { result ->
                val categoryCache = mutableMapOf<Long, ShadeCategory>()

                while (result.moveToNext()) {
                    val shadeCategory = readCategory(result, categoryCache)
                    loadChildren(shadeCategory)
                    shadeCategories.add(shadeCategory)
                }

                // Categories are ordered by the index of their reference in the configured list. A
                // reference missing from the list gets -1 and sorts first.
                shadeCategories.sortWith(
                    BannerOrderComparator(bannerShadeCategories)
                )
            }

            // The chooser is shown only when exactly two categories were found. The flags are set
            // only when references are configured.
            val shouldDisplayShadeCategoryChooser = shadeCategories.size == 2

            TopBannerMode.BANNER.setDisplayShadeCategoryChooser(
                shouldDisplayShadeCategoryChooser
            )
            TopBannerMode.BANNER_MODULAR.setDisplayShadeCategoryChooser(
                shouldDisplayShadeCategoryChooser
            )
            TopBannerMode.BANNER_PRODUCT_CHOOSER.setDisplayShadeCategoryChooser(
                shouldDisplayShadeCategoryChooser
            )
        }

        return shadeCategories
    }

    private class BannerOrderComparator(private val order: List<String?>) :
        Comparator<ShadeCategory?> {
        override fun compare(o1: ShadeCategory?, o2: ShadeCategory?): Int =
            order.indexOf(o1?.reference).compareTo(order.indexOf(o2?.reference))
    }
}
