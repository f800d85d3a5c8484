/*
 * Shared logic for part category caches. It turns API category objects into rows of a category
 * table named by the subclass, drops or empties that table, and answers PartCategoryAccess queries
 * against it and a linked part-to-category table. Subclasses supply only the two table names and
 * the CREATE statements. Category rows are written through mapResponse, while the table named by
 * linkTableName is filled by separate link caches.
 */
package app.cache.categories

import app.cache.TableCache
import app.cache.manager.CacheManager
import app.model.ModelSession
import app.model.DbCursor
import app.model.access.PartCategoryAccess
import app.storage.query.ApiObject
import app.storage.query.QueryBuilder
import app.storage.query.RowValues
import app.storage.query.TableRows
import app.storage.query.TypedCursor.ColumnType
import app.support.SqlUtils
import app.util.Couple
import app.util.PhotoStyle
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Flowable

/**
 * Cache of a part category table together with the table linking parts to those categories.
 */
internal abstract class CategoryCache(cacheManager: CacheManager, listener: ModelSession.CacheListener?) :
    TableCache(cacheManager, listener), PartCategoryAccess {

    /**
     * Final, so the table the base TableCache works on is always the category table and never the
     * link table.
     */
    final override fun getTableName(): String = categoryTableName

    abstract val categoryTableName: String

    abstract val linkTableName: String

    /**
     * Returns a cursor of (part_id, part_cat_id) pairs, both read as longs, for links whose
     * part_id is in partIds. The builder collects the bound values in args, which are spread into
     * the query call.
     */
    final override fun selectLinksByPartIds(partIds: Collection<Long>): DbCursor =
        QueryBuilder(100, null).run {
            select(linkTableName, true, "part_id", "part_cat_id")
            from(linkTableName)
            whereIn(linkTableName, "part_id", partIds)
            database().query(
                this.toString(), arrayOf(
                    ColumnType.LONG,
                    ColumnType.LONG
                ), *args.toTypedArray()
            )
        }

    final override fun queryParameters(): List<Couple<String, String>> = emptyList()

    final override fun mapResponse(call: ApiCall, content: Flowable<ApiObject>): Flowable<TableRows> =
        content.map { row: ApiObject ->
            val defaultValues: RowValues = RowValues()
            // A missing catalog_id stops the mapping with IllegalArgumentException, because the
            // catalog is needed to choose the translation.
            val catalogId = (row.getLongOrNull("catalog_id")
                ?: throw IllegalArgumentException("Cannot ready catalog id !")).toLong()
            // Both !! throw if no ModelSession exists or if the catalog is not in the catalog
            // cache, so catalogs must be cached before categories are mapped.
            val catalog =
                ModelSession.instance!!.catalogCache().find(catalogId)!!
            val catalogLanguageTranslator = TableCache.Translator(
                catalog.translationChoice,
                row
            )
            val itemList: MutableList<RowValues> = mutableListOf()
            defaultValues.putLong("_id", row.getLong("id"))
            defaultValues.putLong("catalog_id", row.getLong("catalog_id"))
            defaultValues.putLong("parent_id", row.getLongOrNull("parent_id"))
            defaultValues.putString("name", catalogLanguageTranslator.translatedString("name"))
            defaultValues.putString("reference", row.getStringOrNull("reference"))
            // When photo_scale_policy is absent, PARENT_POLICY's server value is used. The string
            // then goes through PhotoStyle.safeFromValue and is stored as that style's server
            // value.
            defaultValues.putString(
                "photo_style", PhotoStyle.safeFromValue(
                    row.getString(
                        "photo_scale_policy",
                        PhotoStyle.PARENT_POLICY.serverValue()
                    )
                ).serverValue()
            )
            // name and position are both read through the translator built from the catalog's
            // translationChoice.
            defaultValues.putInt("position", catalogLanguageTranslator.translatedInt("position"))
            itemList.add(defaultValues)
            TableRows(categoryTableName, itemList)
        }

    /**
     * True drops the category table. False keeps it and deletes all its rows.
     */
    final override fun dropTable(ifExist: Boolean) {
        val database = database()
        val tableName = categoryTableName
        if (ifExist) {
            SqlUtils.executeConcat("DROP TABLE IF EXISTS ", tableName, database)
        } else {
            database.delete(tableName, null)
        }
    }

    final override fun selectCategories(
        categoryId: Long?,
        references: List<String>?,
        parentId: Long?
    ): DbCursor = QueryBuilder(100, null).run {
        select(categoryTableName, true)
        from(categoryTableName)
        // Each non-null argument adds one condition, and with all three null no condition is added
        // here. For example, passing only parentId = 5 selects rows whose parent_id is 5.
        categoryId?.let { categoryIdValue ->
            whereEquals(categoryTableName, "_id", categoryIdValue)
        }
        references?.let { referenceValues ->
            whereIn(categoryTableName, "reference", referenceValues)
        }
        parentId?.let { parentIdValue ->
            whereEquals(categoryTableName, "parent_id", parentIdValue)
        }
        // The seven column types line up with the column order in the subclasses' CREATE TABLE
        // statements: _id, catalog_id, parent_id, name, reference, position, photo_style. A schema
        // change must update both.
        database().query(
            this.toString(), arrayOf(
                ColumnType.LONG,
                ColumnType.LONG,
                ColumnType.LONG,
                ColumnType.STRING,
                ColumnType.STRING,
                ColumnType.LONG,
                ColumnType.STRING
            ), *args.toTypedArray()
        )
    }
}
