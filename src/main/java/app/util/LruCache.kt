/*
 * A size-bounded map guarded by one lock, with loading done on a miss.
 */
package app.util

import java.util.concurrent.ExecutionException

/**
 * Keeps the [max] values used last; a failing loader is reported as an [ExecutionException].
 */
class LruCache<K, V>(private val max: Int) {

    /**
     * Access order plus removeEldestEntry evicts the least recently used entry. With max 2, the
     * gets a, b, a, c drop b.
     */
    private val map = object : LinkedHashMap<K, V>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?) = size > max
    }

    @Synchronized
    fun clear() = map.clear()

    @Synchronized
    fun get(key: K, loader: () -> V): V = map[key] ?: try {
        loader().also { map[key] = it }
    } catch (e: Exception) {
        throw ExecutionException(e)
    }
}
