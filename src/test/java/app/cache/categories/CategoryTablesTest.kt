/*
 * Checks the category cache tables that a sync from the local test server fills: their indexes,
 * rows read back by id, parent and reference, the part-to-category links, and what dropping a
 * table does. The server starts once per class and the application launches per instance, so each
 * test sees tables already filled. The second test swaps the server's payloads to make the sync
 * fail, then restarts the server so that later tests start from a fresh one.
 */
package app.cache.categories

import app.activities.AppStart
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryTablesTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val application = AppStart.application().also { AppStart.launch() }
    private val caches = application.database.caches

    /**
     * Reads column 0 of every row as a long and closes the cursor when done, so callers get a
     * plain list of ids.
     */
    private fun ids(cursor: app.model.DbCursor) = cursor.use { buildList { while (it.moveToNext()) add(it.getLong(0)) } }

    @Test
    fun tablesFilledFromTheServerAndQueried() {
        // Counts indexes across the whole database through sqlite_master rather than through the
        // cache API; four names end in _id.
        val indexes = application.database.database.query(
            "SELECT name FROM sqlite_master WHERE type = 'index' AND name LIKE '%_id'",
            arrayOf(app.storage.query.TypedCursor.ColumnType.STRING)
        ).use { buildList { while (it.moveToNext()) add(it.getString(0)) } }
        assertEquals(4, indexes.size)

        val categories = caches.accessoryCategories
        categories.selectCategories(20).use {
            assertTrue(it.moveToNext())
            assertEquals("Décoration", it.getString(3))
            assertEquals(1L, it.getLong(5))
            assertEquals("fit_center", it.getString(6))
        }
        categories.selectCategories(21).use {
            it.moveToNext()
            assertEquals(20L, it.getLongOrNull(2))
            assertEquals("parent_policy", it.getString(6))
        }
        assertEquals(listOf(20L, 21L, 22L), ids(categories.selectCategories()))
        assertEquals(listOf(21L), ids(categories.selectCategories(parentId = 20)))
        // The reference containing a quote checks that the value reaches SQL without breaking the
        // statement; only DECO matches, giving category 20.
        assertEquals(listOf(20L), ids(categories.selectCategories(references = listOf("DECO", "x'y"))))
        categories.selectLinksByPartIds(listOf(701L, 5L)).use {
            assertTrue(it.moveToNext())
            assertEquals(701L to 21L, it.getLong(0) to it.getLong(1))
        }
        assertEquals(listOf(301L, 302L, 303L, 304L, 305L),
            ids(caches.shadeCategories.database().query("SELECT part_id FROM shade_cat_links", arrayOf())).sorted())

        // With false the table stays and is only emptied, so the select still runs and returns no
        // rows; with true the table is gone and the same select throws.
        categories.dropTable(false)
        assertEquals(emptyList<Long>(), ids(categories.selectCategories()))
        categories.dropTable(true)
        assertThrows(Exception::class.java) { ids(categories.selectCategories()) }
    }

    @Test
    fun rowsWithoutTheirIdOrCatalogRefused() {
        val server = AppStart.startServer()
        try {
            server.put("shades", """[{"catalog_id": 1, "name": "No id"}]""")
            // A shade with no id, and then a category with no catalog, each make the whole sync
            // fail with IllegalArgumentException. The shades payload is reset to an empty array
            // first, so the second failure comes from the categories alone.
            caches.sync().test().await().assertError(IllegalArgumentException::class.java)
            server.put("shades", "[]")
            server.put("acc_cats", """[{"id": 10, "name": "Chairs"}]""")
            caches.sync().test().await().assertError(IllegalArgumentException::class.java)
        } finally {
            // Restarting in finally runs even when an assertion above fails, so later tests always
            // get a freshly started server.
            AppStart.stopServer()
            AppStart.startServer()
        }
    }
}
