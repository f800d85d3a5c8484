package app.export.scripts

import app.data.query.FurnitureQuery
import app.data.query.LocationScope

/**
 * Restrict a query to one furniture, in all locations.
 * @param furnitureId the ID of the furniture to query.
 */
class FurnitureLocator(private val furnitureId: Long) : (FurnitureQuery) -> Unit {
    /**
     * Sets the ID and widens the scope to all locations, so no location filter applies.
     */
    override fun invoke(query: FurnitureQuery) {
        query.furnitureId = furnitureId
        query.setLocationScope(LocationScope.ALL_LOCATIONS)
    }
}
