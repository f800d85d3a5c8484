/*
 * Holds the furniture id, which is 0 until set, and a location scope that stays null until
 * setLocationScope.
 */
package app.data.query

/**
 * A query of the configurations of one furniture.
 */
class FurnitureQuery {

    var furnitureId: Long = 0L
    var locationScope: LocationScope? = null
        private set

    fun setLocationScope(scope: LocationScope) {
        locationScope = scope
    }
}
