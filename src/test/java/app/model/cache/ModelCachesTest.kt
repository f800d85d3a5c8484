/*
 * Checks the per-session caches that read catalog, furniture, version and category data from the
 * test server's local database. One server runs for the class, and each test takes the
 * ModelSession singleton, then launches the app. Some tests write straight to the database or
 * change static ModelConfiguration values. The assertions then show which caches keep their first
 * reading until clear() and which follow a change at once.
 */
package app.model.cache

import app.activities.AppStart
import app.model.ModelSession
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelCachesTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val application = AppStart.application()
    /**
     * The session is taken before launch, and the !! fails the test if no session exists yet.
     */
    private val session = ModelSession.instance!!.also { AppStart.launch() }

    @Test
    fun catalogTreeAndFurnitureListing() {
        assertEquals(1L, session.catalogCache().currentCatalog(false)!!.id)
        val tree = session.furnitureCache().tree()
        // Parent 10 appears twice, so several primary entries can share a parent; the list keeps
        // the tree's order.
        assertEquals(listOf(10L, 11L, 10L), tree.primaryEntries.map { it.parentId })
        assertEquals(listOf(101L), tree.secondaryEntries.map { it.parentId })
        // The first category has parent id 0 and root id 1.
        assertEquals(0L to 1L, tree.categories[0].parentId to tree.categories[0].rootId)

        // another catalog's furniture stays out of the current catalog's listing
        application.database.database.execute("INSERT INTO furnitures (_id, name, catalog_id, main) VALUES (900, 'Other', 2, 1)")
        // Read through an Rx single; the inserted row of catalog 2 is absent, leaving the current
        // catalog's three furnitures in this order.
        val furnitures = session.furnitureCache().furnitures().toList().blockingGet()
        assertEquals(listOf("Canapé", "Bureau", "Armoire"), furnitures.map { it.name })
        val sofa = furnitures[0]
        assertEquals("Sample catalog", sofa.catalog.name)
        assertEquals(listOf("Seat", "Frame"), sofa.zones.map { it.name() })
        assertEquals(listOf("wood_frame", "wood_legs"), sofa.zones[1].materialIds().toList())
        assertEquals(listOf("Left arm", "Right arm"), sofa.locations.map { it.name() })
        assertEquals(-90f, sofa.locations[0].x)
        // The default shade category id is converted to Double so all four values compare in one
        // list.
        assertEquals(listOf(200.0, 85.0, 90.0, 30.0), listOf(sofa.width, sofa.height, sofa.depth, sofa.defaultShadeCategoryId()!!.toDouble()))
    }

    @Test
    fun versionReadOnceWithItsRules() {
        val version = session.versionCache()
        ModelConfiguration.isCartEnabled = true
        // The version row is read once, so the update below stays invisible until clear() makes
        // both the cart flag and the marker URL be read again.
        assertFalse(version.isCartVisible())
        application.database.database.execute("UPDATE version SET display_cart = 1, marker_url = 'new'")
        assertFalse(version.isCartVisible())
        assertEquals("markers/marker.png", version.markerUrl)
        version.clear()
        assertTrue(version.isCartVisible())
        assertEquals("new", version.markerUrl)
        // Store mode hides the cart even though both the row and the configuration enable it.
        Model.controller().isStoreModeEnabled = true
        assertFalse(version.isCartVisible())
        // Projects follow the configuration flag directly, with no clear needed.
        ModelConfiguration.areProjectsEnabled = false
        assertFalse(version.areProjectsVisible())
        ModelConfiguration.areProjectsEnabled = true
        assertTrue(version.areProjectsVisible())
        assertTrue(version.isMultimeubleEnabled && version.areUserCapturesEnabled && version.isPoiiVisible() && version.hasMainCategories())
    }

    @Test
    fun partCategoriesReadAssignedAndOrdered() {
        val cache = session.accessoryCategoryCache()
        val first = Accessory(701, "Cushion", null)
        val second = Accessory(701, "Cushion", null)
        // done already holds category 22, and assignment must leave it as it is.
        val done = Accessory(703, "Plant", null).apply { partCategories().add(cache.getCategory(22, mutableMapOf())) }
        cache.assignCategoriesToParts(listOf(first, second, done))
        assertEquals(listOf(21L), first.partCategories().map { it.id })
        // Two parts with the same id receive the same category instance, not two equal copies.
        assertSame(first.partCategories().first(), second.partCategories().first())
        assertEquals(listOf(22L), done.partCategories().map { it.id })
        val textiles = first.partCategories().first()
        assertEquals("Décoration", textiles.parent.name)
        assertEquals(app.util.PhotoStyle.PARENT_POLICY, textiles.photoStyle)
        // After these reads the session registry holds 20, 21 and 22.
        assertTrue(session.categoryRegistry().categories.keys.containsAll(listOf(20L, 21L, 22L)))

        val decoration = textiles.parent
        // loadChildren fills the parent's children, and here only 21 is among them.
        cache.loadChildren(decoration)
        assertEquals(listOf(21L), decoration.children().map { it.id })
        // An id with no stored category throws instead of returning null.
        assertThrows(IllegalArgumentException::class.java) { cache.getCategory(99, mutableMapOf<Long, AccessoryCategory>()) }

        ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER = listOf("WOOD", "FAB")
        val banner = session.shadeCategoryCache().getBannerShadeCategories()
        // Banner categories come back in the order of the configured references.
        assertEquals(listOf("WOOD", "FAB"), banner.map { it.reference })
        assertEquals(listOf(32L), banner[0].children().map { it.id })
        assertTrue(TopBannerMode.values().all { it.displayShadeCategoryChooser() })
        ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER = listOf("FAB")
        // clear is needed for the new reference list to be read. With a single banner category the
        // BANNER mode no longer shows the chooser, while with two every mode did.
        session.shadeCategoryCache().clear()
        assertEquals(1, session.shadeCategoryCache().getBannerShadeCategories().size)
        assertFalse(TopBannerMode.BANNER.displayShadeCategoryChooser())
    }
}
