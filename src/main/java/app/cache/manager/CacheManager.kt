/*
 * Builds every catalog table as a TableCache and keeps them in a fixed order. createTables creates
 * them in that order. sync downloads each table from serverUrl through Retrofit, maps the JSON
 * rows, then replaces the table's rows in a transaction and notifies the listener. Each table is
 * written before the next is fetched.
 */
package app.cache.manager

import app.cache.CatalogTable
import app.cache.TableCache
import app.cache.categories.AccessoryCategories
import app.cache.categories.AccessoryCategoryLinks
import app.cache.categories.ShadeCategories
import app.cache.categories.ShadeCategoryLinks
import app.database.Database
import app.model.ModelSession
import app.model.db.AppDatabase
import app.storage.query.ApiObject
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import okhttp3.ResponseBody
import org.json.JSONArray
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Creates the cached tables and fills them with the rows of the catalog server at [serverUrl].
 */
class CacheManager(val database: Database, var serverUrl: String?, private val listener: ModelSession.CacheListener?) {

    /**
     * The two category caches are kept as fields as well as in caches, so other code in the module
     * can reach them.
     */
    internal val accessoryCategories = AccessoryCategories(this, listener)
    internal val shadeCategories = ShadeCategories(this, listener)
    /**
     * Every table built here gets the integer primary key first, ahead of the given columns.
     */
    private fun table(name: String, vararg columns: String) = CatalogTable(this, listener, name, "_id INTEGER PRIMARY KEY", *columns)

    /** Catalogs first: the other tables read their rows in their catalog's language. */
    val caches: List<TableCache> = listOf(
        table("catalogs", "name TEXT", "translation_choice TEXT", "shade_categories_photo_style TEXT", "accessory_categories_photo_style TEXT"),
        table("version", "displayed_marker_url TEXT", "marker_url TEXT", "video_url TEXT", *AppDatabase.VERSION_FLAGS.map { "$it INTEGER" }.toTypedArray()),
        table("categories", "name TEXT", "parent_id INTEGER"),
        table("furnitures", "name TEXT", "reference TEXT", "parent_id INTEGER", "catalog_id INTEGER", "main INTEGER",
            "internal_reference TEXT", "dressing_id INTEGER", "assembly_id INTEGER", "default_shade_category_id INTEGER",
            "width REAL", "height REAL", "depth REAL"),
        table("zones", "dressing_id INTEGER", "name TEXT", "material_ids TEXT", "filterable INTEGER",
            "auto_apply_everywhere INTEGER", "has_rotation_increment INTEGER"),
        table("locations", "assembly_id INTEGER", "name TEXT", "zones_guidance TEXT", "x REAL", "y REAL", "z REAL"),
        table("shades", "catalog_id INTEGER", "name TEXT"),
        table("shade_zones", "shade_id INTEGER", "dressing_id INTEGER", "zone_id INTEGER"),
        table("tags", "catalog_id INTEGER", "name TEXT", "category TEXT", "position INTEGER"),
        table("shade_tags", "shade_id INTEGER", "tag_id INTEGER"),
        table("accessories", "catalog_id INTEGER", "name TEXT", "dressing_id INTEGER"),
        table("accessory_locations", "accessory_id INTEGER", "assembly_id INTEGER", "location_id INTEGER"),
        table("themes", "catalog_id INTEGER", "name TEXT", "photo_url TEXT"),
        table("theme_dressings", "theme_id INTEGER", "dressing_id INTEGER"),
        CatalogTable(this, listener, "pois", "_id TEXT", "catalog_id INTEGER", "title TEXT", "text TEXT", "furniture_id INTEGER",
            "x REAL", "y REAL", "z REAL"),
        accessoryCategories, AccessoryCategoryLinks(this, listener), shadeCategories, ShadeCategoryLinks(this, listener)
    )

    /**
     * The table name is the path, and the body is read raw and parsed as a JSON array in sync.
     */
    interface CatalogApi {
        @GET("{table}")
        fun rows(@Path("table") table: String, @QueryMap parameters: Map<String, String>): Call<ResponseBody>
    }

    fun createTables() {
        caches.forEach { it.create() }
    }

    /** Replaces the rows of every table by the server's. */
    fun sync(): Completable = Completable.fromAction {
        // serverUrl must be set by the time the Completable is subscribed, or this throws.
        // Retrofit also rejects a base URL that does not end in "/".
        val api = Retrofit.Builder().baseUrl(serverUrl!!).build().create(CatalogApi::class.java)
        // The calls are blocking and run on the subscriber's thread; a failure stops the loop,
        // leaving earlier tables new and later ones as they were.
        for (cache in caches) {
            val call = ApiCall(cache.getTableName(), cache.queryParameters())
            // The parameter pairs become a map, and a repeated key keeps its last value.
            val response = api.rows(call.path, call.parameters.associate { it.first to it.second }).execute()
            if (!response.isSuccessful) throw HttpException(response)
            val rows = JSONArray(response.body()!!.string())
            val content = Flowable.range(0, rows.length()).map { ApiObject(rows.getJSONObject(it)) }
            // The whole table is mapped before the transaction, so a mapping error leaves its
            // stored rows untouched.
            val tables = cache.mapResponse(call, content).toList().blockingGet()
            // Clearing and inserting share one transaction, so readers never see a half-filled
            // table.
            database.transaction {
                cache.dropTable(false)
                tables.forEach { database.insert(it) }
            }
            // The listener hears about each table as soon as it is written.
            cache.listener?.onCacheUpdated(cache.getTableName())
        }
    }
}
