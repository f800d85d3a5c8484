package app.database.cache.keys

/** The caches of the database's registry. */
enum class CacheType { TAGS }
