package app.database.cache

import app.database.Database
import app.database.cache.keys.CacheType

/** The caches of the database, by type. */
class Caches(database: Database) {
    private val tags = TagCache(database)

    fun cache(type: CacheType): Any = when (type) {
        CacheType.TAGS -> tags
    }
}
