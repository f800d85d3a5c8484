/*
 * Turns a table name and its column specs, each written as "name TYPE", into a catalog table.
 * create joins the specs into the CREATE statement, and mapResponse splits each spec again to fill
 * one row per server object. Text columns are translated when the row's catalog is found in the
 * catalog cache.
 */
package app.cache

import app.cache.manager.CacheManager
import app.model.ModelSession
import app.storage.query.ApiObject
import app.storage.query.RowValues
import app.storage.query.TableRows
import app.support.SqlUtils
import app.util.Couple
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/**
 * A catalog table with no rule of its own: each server row is stored as it is (`id` as `_id`), its
 * texts in the language of its catalog when it has one.
 */
internal class CatalogTable(
    cacheManager: CacheManager,
    listener: ModelSession.CacheListener?,
    private val table: String,
    private vararg val columns: String
) : TableCache(cacheManager, listener) {

    /**
     * The specs go in verbatim, so the first spec "_id INTEGER PRIMARY KEY" gives _id its key.
     */
    override fun create() = database().execute("CREATE TABLE $table (${columns.joinToString(",")} )")

    override fun getTableName(): String = table

    override fun queryParameters(): List<Couple<String, String>> = emptyList()

    override fun mapResponse(call: ApiCall, content: Flowable<ApiObject>): Flowable<TableRows> =
        content.map { row: ApiObject ->
            val id = row.getStringOrNull("id") ?: throw IllegalArgumentException("Cannot read $table id !")
            // Texts are translated only when the row has a catalog_id and the catalog cache knows
            // that catalog; otherwise the raw values are stored.
            val translator = row.getLongOrNull("catalog_id")?.let { ModelSession.instance?.catalogCache()?.find(it) }
                ?.let { TableCache.Translator(it.translationChoice, row) }
            val values = RowValues()
            for (column in columns) {
                // Only the first two words are kept, so "_id INTEGER PRIMARY KEY" gives the name
                // "_id" and the type "INTEGER".
                val (name, type) = column.split(" ")
                values.putString(name, when {
                    name == "_id" -> id
                    type == "TEXT" && translator != null -> translator.translatedString(name)
                    else -> row.getStringOrNull(name)
                })
            }
            TableRows(table, listOf(values))
        }

    override fun dropTable(ifExist: Boolean) {
        // With ifExist false the table stays and only its rows are deleted, which is what sync
        // does inside its transaction.
        if (ifExist) SqlUtils.executeConcat("DROP TABLE IF EXISTS ", table, database()) else database().delete(table, null)
    }
}
