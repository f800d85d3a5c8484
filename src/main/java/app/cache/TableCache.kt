/*
 * Subclasses supply the table's name, its creation, its query parameters, the mapping of server
 * rows and the clearing of the table. CacheManager calls create once, then on each sync fetches
 * the rows by name and parameters, maps them, clears the table and inserts the result. Translator
 * picks each field's translated column.
 */
package app.cache

import app.cache.manager.CacheManager
import app.database.Database
import app.model.ModelSession
import app.storage.query.ApiObject
import app.storage.query.TableRows
import app.util.Couple
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/**
 * A table of the local database that is filled from the catalog server by the [CacheManager].
 */
abstract class TableCache(val cacheManager: CacheManager, val listener: ModelSession.CacheListener?) {

    abstract fun create()

    abstract fun getTableName(): String

    abstract fun queryParameters(): List<Couple<String, String>>

    abstract fun mapResponse(call: ApiCall, content: Flowable<ApiObject>): Flowable<TableRows>

    abstract fun dropTable(ifExist: Boolean)

    fun database(): Database = cacheManager.database

    /** Reads a field in the catalog's language (`name_en`), else the untranslated field. */
    class Translator(private val translationChoice: String, private val row: ApiObject) {

        /**
         * With the choice "en" and the key "name", this reads "name_en" and falls back to "name".
         */
        fun translatedString(key: String): String? =
            row.getStringOrNull("${key}_$translationChoice") ?: row.getStringOrNull(key)

        /**
         * The value is 0 when neither field exists; a Long is narrowed with toInt.
         */
        fun translatedInt(key: String): Int =
            (row.getLongOrNull("${key}_$translationChoice") ?: row.getLongOrNull(key) ?: 0L).toInt()
    }
}
