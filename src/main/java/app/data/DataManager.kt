package app.data

import app.data.repositories.AccessoryRepository
import app.model.ModelSession

/** The repositories of the catalog's parts. */
class DataManager(private val session: ModelSession) {
    private val accessories = AccessoryRepository(session)

    init {
        instance = this
    }

    fun accessoryRepository() = accessories

    fun shadeRepository() = session.shadeCache()

    companion object {
        var instance: DataManager? = null
    }
}
