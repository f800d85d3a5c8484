/*
 * Opens the app's SQLite file at schema version 1 and exposes it lazily, wrapped in Database, with
 * a CacheManager built on that wrapper. On a fresh file, onCreate makes the captures table and the
 * cache manager's tables. The query methods return typed cursors over the catalog tables and leave
 * closing them to the caller. The Dao accessors return either this object or the manager's
 * category accessors, so callers reach every query through one entry point.
 */
package app.model.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cache.manager.CacheManager
import app.database.Database
import app.model.DbCursor
import app.model.ModelSession
import app.model.access.PartCategoryAccess
import app.storage.query.TypedCursor.ColumnType

/**
 * The app's database file: the catalog tables of the cache manager's caches, read by the model
 * caches, and the captures.
 */
class AppDatabase(context: Context, name: String?, listener: ModelSession.CacheListener?) :
    SQLiteOpenHelper(context, name, null, 1) {

    /**
     * Being lazy, writableDatabase, which opens or creates the file and may run onCreate, is first
     * touched on use and not in the constructor.
     */
    val database by lazy { Database(writableDatabase) }
    /**
     * Reading caches forces database first, so it also opens the file; the listener goes straight
     * to the manager.
     */
    val caches by lazy { CacheManager(database, null, listener) }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE captures (_id INTEGER PRIMARY KEY,camera_position TEXT,camera_direction TEXT,camera_up TEXT )")
        // Uses the db passed in rather than the database property, because reading
        // writableDatabase inside onCreate would re-enter the helper while it is still opening.
        CacheManager(Database(db), null, null).createTables()
    }

    /**
     * With the version fixed at 1, the helper has no newer version to upgrade to.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * catalogDao, categoryDao and versionDao all return this, so their callers use the query
     * methods below.
     */
    fun catalogDao() = this

    fun categoryDao() = this

    fun versionDao() = this

    fun accessoryCategoryDao(): PartCategoryAccess = caches.accessoryCategories

    fun shadeCategoryDao(): PartCategoryAccess = caches.shadeCategories

    fun queryCatalogs(): DbCursor =
        database.query(
            "SELECT _id,name,translation_choice,shade_categories_photo_style,accessory_categories_photo_style FROM catalogs",
            arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING)
        )

    /**
     * main = 1 selects primary entries and 0 secondary ones. queryFurnitures types only its first
     * six of twelve columns, and TypedCursor checks nothing past the types it is given.
     */
    fun queryPrimaryEntries(): DbCursor = queryFurnitures(1)

    /**
     * When there is no session or no current catalog, 0 is bound as the catalog id.
     */
    fun querySecondaryEntries(): DbCursor = queryFurnitures(0)

    /** The furnitures of the current catalog (the first one when none is chosen). */
    private fun queryFurnitures(main: Int): DbCursor = database.query(
        "SELECT _id,name,reference,parent_id,catalog_id,internal_reference,dressing_id,assembly_id,default_shade_category_id," +
            "width,height,depth FROM furnitures WHERE main = ? AND catalog_id = ?",
        arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG, ColumnType.LONG, ColumnType.STRING),
        main.toString(), (ModelSession.instance?.catalogCache()?.currentCatalog(true)?.id ?: 0L).toString()
    )

    /**
     * Only _id, name and material_ids are typed; the three flag columns are read unchecked. Rows
     * come in _id order.
     */
    fun queryZones(dressingId: Long): DbCursor = database.query(
        "SELECT _id,name,material_ids,filterable,auto_apply_everywhere,has_rotation_increment FROM zones WHERE dressing_id = ? ORDER BY _id",
        arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING), dressingId.toString()
    )

    fun queryLocations(assemblyId: Long): DbCursor = database.query(
        "SELECT _id,name,zones_guidance,x,y,z FROM locations WHERE assembly_id = ? ORDER BY _id",
        arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING), assemblyId.toString()
    )

    fun queryCategories(): DbCursor =
        database.query("SELECT _id,name,parent_id FROM categories", arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.LONG))

    /**
     * The flag columns follow the four fixed ones, so flag i is column 4 + i; for example,
     * display_cart is column 5.
     */
    fun queryVersion(): DbCursor = database.query(
        "SELECT _id,displayed_marker_url,marker_url,video_url," + VERSION_FLAGS.joinToString(",") + " FROM version",
        arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING)
    )

    companion object {
        // Its order fixes the column positions that queryVersion produces.
        val VERSION_FLAGS = listOf(
            "display_advanced_settings", "display_cart", "display_main_categories", "display_poic", "display_poii",
            "display_primary_button", "display_projects", "display_secondary_button", "display_web_link_in_3d",
            "display_wip", "enable_ar_on_rooms", "enable_default_shade_category", "enable_i3db_version",
            "enable_interactive_menu", "enable_multimeuble", "enable_multimeuble_without_room", "enable_poi_hiding",
            "enable_pro_app", "enable_user_captures"
        )
    }
}
