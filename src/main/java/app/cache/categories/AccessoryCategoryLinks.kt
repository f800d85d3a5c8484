/*
 * Caches accessory-to-category links from the API in the acc_cat_l table. AccessoryLinkMapper
 * turns each API object into a single row. CategoryCache reads the stored rows back through
 * AccessoryCategories.linkTableName.
 */
package app.cache.categories

import app.cache.TableCache
import app.cache.manager.CacheManager
import app.model.ModelSession
import app.storage.query.ApiObject
import app.storage.query.RowValues
import app.storage.query.TableRows
import app.storage.schema.AccessoryCategoryLinkSchema
import app.support.SqlUtils
import app.util.Couple
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class AccessoryCategoryLinks(cacheManager: CacheManager, listener: ModelSession.CacheListener?) : TableCache(cacheManager, null) {

    /**
     * Maps one API object to exactly one row. The API's id, accessory_id and accessory_category_id
     * become _id, part_id and part_cat_id, the generic names CategoryCache queries.
     */
    object AccessoryLinkMapper : Function<ApiObject, TableRows> {
        override fun apply(t: ApiObject): TableRows {
            val values = RowValues()
            val list: MutableList<RowValues> = mutableListOf()
            values.putLong("_id", t.getLong("id"))
            values.putLong("part_id", t.getLong("accessory_id"))
            values.putLong("part_cat_id", t.getLong("accessory_category_id"))
            list.add(values)
            return TableRows("acc_cat_l", list)
        }
    }

    override fun create() {
        database().execute("CREATE TABLE acc_cat_l (_id INTEGER PRIMARY KEY,part_cat_id INTEGER,part_id INTEGER )")
        database().execute(AccessoryCategoryLinkSchema.createIndexSql)
    }

    /**
     * The link request adds no extra query parameters to the API call.
     */
    override fun queryParameters(): List<Couple<String, String>> = emptyList()

    override fun mapResponse(call: ApiCall, content: Flowable<ApiObject>): Flowable<TableRows> =
        content.map(AccessoryLinkMapper)

    override fun dropTable(ifExist: Boolean) {
        val database = database()
        // True drops the whole table. False keeps the table and deletes every row, since the
        // delete call passes no where clause.
        if (ifExist) {
            SqlUtils.executeConcat("DROP TABLE IF EXISTS ", "acc_cat_l", database)
        } else {
            database.delete("acc_cat_l", null)
        }
    }

    override fun getTableName(): String = "acc_cat_l"
}
