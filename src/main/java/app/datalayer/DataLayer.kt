/*
 * Gives access to the session's version cache and to a theme repository that gets the session's
 * database anew on each query. Each new instance replaces the companion's instance.
 */
package app.datalayer

import app.model.ModelSession

/** The app's data: cached settings and the themes. */
class DataLayer(private val session: ModelSession) {
    enum class CacheKey { VERSION }

    private val themes = ThemeRepository { session.databaseProvider.get().database }

    init {
        instance = this
    }

    fun cached(key: CacheKey): Any = when (key) {
        CacheKey.VERSION -> session.versionCache()
    }

    fun themes() = themes

    companion object {
        var instance: DataLayer? = null
    }
}
