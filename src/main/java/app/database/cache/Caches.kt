/*
 * Builds one tag cache and one POI cache over the database and hands back the one named by
 * CacheType; callers cast the Any result themselves.
 */
package app.database.cache

import app.database.Database
import app.database.cache.keys.CacheType
import com.talrerel.osmose.core.database.cache.POICache

/** The caches of the database, by type. */
class Caches(database: Database) {
    private val tags = TagCache(database)
    private val pois = POICache(database)

    fun cache(type: CacheType): Any = when (type) {
        CacheType.TAGS -> tags
        CacheType.POIS -> pois
    }
}
