/*
 * Binds the generic part category cache to accessories by supplying accessory category
 * construction, fresh temp data and the accessory category DAO. The DAO is fetched from the
 * database provider on each access.
 */
package app.model.cache.category

import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory
import app.model.ModelSession
import app.model.access.PartCategoryAccess

internal class AccessoryCategoryCache(instance: ModelSession) :
    PartCategoryCache<Accessory, AccessoryCategory,
            AccessoryCategory.AccessoryCategoryTempData>(instance) {

    override fun create(data: AccessoryCategory.AccessoryCategoryTempData): AccessoryCategory =
        AccessoryCategory(data)

    override fun newTempData(): AccessoryCategory.AccessoryCategoryTempData =
        AccessoryCategory.AccessoryCategoryTempData()

    override val repository: PartCategoryAccess
        get() = session.databaseProvider.get().accessoryCategoryDao()
}
