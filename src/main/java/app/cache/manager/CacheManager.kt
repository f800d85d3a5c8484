package app.cache.manager

import app.cache.TableCache
import app.cache.categories.AccessoryCategories
import app.cache.categories.AccessoryCategoryLinks
import app.cache.categories.ShadeCategories
import app.cache.categories.ShadeCategoryLinks
import app.database.Database
import app.model.ModelSession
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
class CacheManager(val database: Database, var serverUrl: String?, listener: ModelSession.CacheListener?) {

    internal val accessoryCategories = AccessoryCategories(this, listener)
    internal val shadeCategories = ShadeCategories(this, listener)
    val caches: List<TableCache> = listOf(
        accessoryCategories, AccessoryCategoryLinks(this, listener), shadeCategories, ShadeCategoryLinks(this, listener)
    )

    interface CatalogApi {
        @GET("{table}")
        fun rows(@Path("table") table: String, @QueryMap parameters: Map<String, String>): Call<ResponseBody>
    }

    fun createTables() {
        caches.forEach { it.create() }
    }

    /** Replaces the rows of every table by the server's. */
    fun sync(): Completable = Completable.fromAction {
        val api = Retrofit.Builder().baseUrl(serverUrl!!).build().create(CatalogApi::class.java)
        for (cache in caches) {
            val call = ApiCall(cache.getTableName(), cache.queryParameters())
            val response = api.rows(call.path, call.parameters.associate { it.first to it.second }).execute()
            if (!response.isSuccessful) throw HttpException(response)
            val rows = JSONArray(response.body()!!.string())
            val content = Flowable.range(0, rows.length()).map { ApiObject(rows.getJSONObject(it)) }
            val tables = cache.mapResponse(call, content).toList().blockingGet()
            database.transaction {
                cache.dropTable(false)
                tables.forEach { database.insert(it) }
            }
            cache.listener?.onCacheUpdated(cache.getTableName())
        }
    }
}
