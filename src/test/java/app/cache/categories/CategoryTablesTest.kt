package app.cache.categories

import catalog.CatalogServer
import com.talrerel.osmose.android.TalrerelApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CategoryTablesTest {

    private val application = RuntimeEnvironment.getApplication() as TalrerelApplication
    private val server = CatalogServer(0, null)
    private val caches = application.database.caches.apply { serverUrl = server.url() }

    @After
    fun stop() = server.stop()

    private fun ids(cursor: app.model.DbCursor) = cursor.use { buildList { while (it.moveToNext()) add(it.getLong(0)) } }

    @Test
    fun tablesFilledFromTheServerAndQueried() {
        application.database.database.execute("INSERT INTO catalogs (_id, name, translation_choice) VALUES (1, 'Main', 'en')")
        server.put("acc_cats", """[
            {"id": 10, "catalog_id": 1, "parent_id": null, "name": "Chairs", "name_en": "Seats", "reference": "CH",
             "photo_scale_policy": "fit_center", "position": 3},
            {"id": 11, "catalog_id": 1, "parent_id": 10, "name": "Stools", "reference": "ST", "position_en": 1,
             "photo_scale_policy": "unknown"}]""")
        server.put("acc_cat_l", """[{"id": 1, "accessory_id": 100, "accessory_category_id": 11}]""")
        server.put("shade_categories", "[]")
        server.put("shade_cat_links", """[{"id": 1, "shade_id": 7, "shade_category_id": 3}]""")
        caches.sync().blockingAwait()

        val indexes = application.database.database.query(
            "SELECT name FROM sqlite_master WHERE type = 'index' AND name LIKE '%_id'",
            arrayOf(app.storage.query.TypedCursor.ColumnType.STRING)
        ).use { buildList { while (it.moveToNext()) add(it.getString(0)) } }
        assertEquals(4, indexes.size)

        val categories = caches.accessoryCategories
        categories.selectCategories(10).use {
            assertTrue(it.moveToNext())
            assertEquals("Seats", it.getString(3))
            assertEquals(3L, it.getLong(5))
            assertEquals("fit_center", it.getString(6))
        }
        categories.selectCategories(11).use {
            it.moveToNext()
            assertEquals(10L, it.getLongOrNull(2))
            assertEquals(1L, it.getLong(5))
            assertEquals("parent_policy", it.getString(6))
        }
        assertEquals(listOf(10L, 11L), ids(categories.selectCategories()))
        assertEquals(listOf(11L), ids(categories.selectCategories(parentId = 10)))
        assertEquals(listOf(10L), ids(categories.selectCategories(references = listOf("CH", "x'y"))))
        categories.selectLinksByPartIds(listOf(100L, 5L)).use {
            assertTrue(it.moveToNext())
            assertEquals(100L to 11L, it.getLong(0) to it.getLong(1))
        }
        assertEquals(listOf(7L), ids(caches.shadeCategories.database().query("SELECT part_id FROM shade_cat_links", arrayOf())))

        categories.dropTable(false)
        assertEquals(emptyList<Long>(), ids(categories.selectCategories()))
        categories.dropTable(true)
        assertThrows(Exception::class.java) { ids(categories.selectCategories()) }
    }

    @Test
    fun rowWithoutCatalogRefused() {
        server.put("acc_cats", """[{"id": 10, "name": "Chairs"}]""")
        caches.sync().test().await().assertError(IllegalArgumentException::class.java)
    }
}
