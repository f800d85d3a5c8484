/*
 * Caches shade-to-category links from the API in the shade_cat_links table. ShadeLinkMapper turns
 * each API object into one row. CategoryCache later reads those rows through
 * ShadeCategories.linkTableName to map parts to their categories.
 */
package app.cache.categories

import app.cache.TableCache
import app.cache.manager.CacheManager
import app.model.ModelSession
import app.storage.query.ApiObject
import app.storage.query.RowValues
import app.storage.query.TableRows
import app.storage.schema.ShadeCategoryLinkSchema
import app.support.SqlUtils
import app.util.Couple
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

internal class ShadeCategoryLinks(
    cacheManager: CacheManager,
    listener: ModelSession.CacheListener?
) : TableCache(cacheManager, null) {

    /**
     * Produces exactly one row per API object. The API's id, shade_id and shade_category_id are
     * stored as _id, part_id and part_cat_id, the generic column names CategoryCache queries.
     */
    object ShadeLinkMapper : Function<ApiObject, TableRows> {
        override fun apply(t: ApiObject): TableRows {
            val values = RowValues()
            val list: MutableList<RowValues> = mutableListOf()
            values.putLong("_id", t.getLong("id"))
            values.putLong("part_id", t.getLong("shade_id"))
            values.putLong("part_cat_id", t.getLong("shade_category_id"))
            list.add(values)
            return TableRows("shade_cat_links", list)
        }
    }

    override fun create() {
        database().execute("CREATE TABLE shade_cat_links (_id INTEGER PRIMARY KEY,part_cat_id INTEGER,part_id INTEGER )")
        database().execute(ShadeCategoryLinkSchema.createIndexSql)
    }

    override fun dropTable(ifExist: Boolean) {
        val database = database()
        // True drops the table. False keeps it and empties it, since delete is called with no
        // where clause.
        if (ifExist) {
            SqlUtils.executeConcat("DROP TABLE IF EXISTS ", "shade_cat_links", database)
        } else {
            database.delete("shade_cat_links", null)
        }
    }

    override fun getTableName(): String = "shade_cat_links"

    /**
     * The link request takes no extra query parameters.
     */
    override fun queryParameters(): List<Couple<String, String>> = emptyList()

    override fun mapResponse(call: ApiCall, content: Flowable<ApiObject>): Flowable<TableRows> =
        content.map(ShadeLinkMapper)
}
