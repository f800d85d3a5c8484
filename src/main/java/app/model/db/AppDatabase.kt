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
 * The app's database file: the catalog tables read by the model caches, and the tables of the
 * cache manager's caches.
 */
class AppDatabase(context: Context, name: String?, listener: ModelSession.CacheListener?) :
    SQLiteOpenHelper(context, name, null, 1) {

    val database by lazy { Database(writableDatabase) }
    val caches by lazy { CacheManager(database, null, listener) }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE catalogs (_id INTEGER PRIMARY KEY,name TEXT,translation_choice TEXT,shade_categories_photo_style TEXT,accessory_categories_photo_style TEXT )")
        db.execSQL("CREATE TABLE furnitures (_id INTEGER PRIMARY KEY,name TEXT,reference TEXT,parent_id INTEGER,catalog_id INTEGER,main INTEGER,internal_reference TEXT )")
        db.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY,name TEXT,parent_id INTEGER )")
        db.execSQL(
            "CREATE TABLE version (_id INTEGER PRIMARY KEY,displayed_marker_url TEXT,marker_url TEXT,video_url TEXT," +
                VERSION_FLAGS.joinToString(",") { "$it INTEGER" } + " )"
        )
        db.execSQL("CREATE TABLE shades (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT )")
        db.execSQL("CREATE TABLE shade_zones (shade_id INTEGER,dressing_id INTEGER,zone_id INTEGER )")
        db.execSQL("CREATE TABLE tags (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT,category TEXT,position INTEGER )")
        db.execSQL("CREATE TABLE shade_tags (shade_id INTEGER,tag_id INTEGER )")
        db.execSQL("CREATE TABLE accessories (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT )")
        db.execSQL("CREATE TABLE accessory_locations (accessory_id INTEGER,assembly_id INTEGER,location_id INTEGER )")
        db.execSQL("CREATE TABLE themes (_id INTEGER PRIMARY KEY,catalog_id INTEGER,name TEXT )")
        db.execSQL("CREATE TABLE theme_dressings (theme_id INTEGER,dressing_id INTEGER )")
        CacheManager(Database(db), null, null).createTables()
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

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

    fun queryPrimaryEntries(): DbCursor = queryFurnitures(1)

    fun querySecondaryEntries(): DbCursor = queryFurnitures(0)

    private fun queryFurnitures(main: Int): DbCursor = database.query(
        "SELECT _id,name,reference,parent_id,catalog_id,internal_reference FROM furnitures WHERE main = ?",
        arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.LONG, ColumnType.LONG, ColumnType.STRING), main.toString()
    )

    fun queryCategories(): DbCursor =
        database.query("SELECT _id,name,parent_id FROM categories", arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.LONG))

    fun queryVersion(): DbCursor = database.query(
        "SELECT _id,displayed_marker_url,marker_url,video_url," + VERSION_FLAGS.joinToString(",") + " FROM version",
        arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING, ColumnType.STRING)
    )

    companion object {
        val VERSION_FLAGS = listOf(
            "display_advanced_settings", "display_cart", "display_main_categories", "display_poic", "display_poii",
            "display_primary_button", "display_projects", "display_secondary_button", "display_web_link_in_3d",
            "display_wip", "enable_ar_on_rooms", "enable_default_shade_category", "enable_i3db_version",
            "enable_interactive_menu", "enable_multimeuble", "enable_multimeuble_without_room", "enable_poi_hiding",
            "enable_pro_app", "enable_user_captures"
        )
    }
}
