/*
 * Builds the accessory and capture repositories over one session and hands them out, while shades
 * come from the session's cache on each call. Every construction overwrites the shared instance,
 * so the DataManager built last is the one it holds.
 */
package app.data

import app.data.repositories.AccessoryRepository
import app.data.storage.captures.CaptureRepository
import app.model.ModelSession

/** The repositories of the catalog's parts. */
class DataManager(private val session: ModelSession) {
    private val accessories = AccessoryRepository(session)
    /**
     * The database is looked up each time the lambda runs, not when the manager is built.
     */
    private val captures = CaptureRepository { session.databaseProvider.get().database }

    init {
        instance = this
    }

    fun accessoryRepository() = accessories

    fun shadeRepository() = session.shadeCache()

    fun captureRepository() = captures

    companion object {
        var instance: DataManager? = null
    }
}
