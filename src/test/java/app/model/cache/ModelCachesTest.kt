package app.model.cache

import app.model.ModelSession
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.generic.TopBannerMode
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModelCachesTest {

    private val application = RuntimeEnvironment.getApplication() as TalrerelApplication
    private val session = ModelSession.instance!!
    private fun sql(vararg statements: String) = statements.forEach { application.database.database.execute(it) }

    @Test
    fun catalogTreeAndFurnitureListing() {
        sql(
            "INSERT INTO catalogs (_id, name, translation_choice) VALUES (1, 'Main', 'en'), (2, 'Other', 'fr')",
            "INSERT INTO furnitures VALUES (5, 'Sofa', 'S1', 0, 1, 1, 'I5'), (6, 'Desk', 'D1', 9, 2, 1, 'I6'), (7, 'Sofa XL', 'S2', 5, 1, 0, 'I7')",
            "INSERT INTO categories VALUES (9, 'Living', 4)"
        )
        assertThrows(NullPointerException::class.java) { session.furnitureCache().tree() }
        session.catalogCache().currentCatalogId = 2
        val tree = session.furnitureCache().tree()
        assertEquals(listOf(2L, 9L), tree.primaryEntries.map { it.parentId })
        assertEquals(listOf(5L), tree.secondaryEntries.map { it.parentId })
        assertEquals(4L to 2L, tree.categories[0].parentId to tree.categories[0].rootId)

        val furnitures = session.furnitureCache().furnitures().toList().blockingGet()
        assertEquals(listOf("Sofa", "Desk"), furnitures.map { it.name })
        assertEquals("Other", furnitures[1].catalog.name)
    }

    @Test
    fun versionReadOnceWithItsRules() {
        val version = session.versionCache()
        assertThrows(NullPointerException::class.java) { version.get() }
        val flags = app.model.db.AppDatabase.VERSION_FLAGS.map { if (it in setOf("display_cart", "display_projects", "enable_multimeuble")) 1 else 0 }
        sql("INSERT INTO version VALUES (1, 'shown', 'marker', 'video', ${flags.joinToString(",")})")
        ModelConfiguration.isCartEnabled = true
        assertTrue(version.isCartVisible())
        Model.controller().isStoreModeEnabled = true
        assertFalse(version.isCartVisible())
        assertFalse(version.areProjectsVisible())
        ModelConfiguration.areProjectsEnabled = true
        assertTrue(version.areProjectsVisible())
        assertTrue(version.isMultimeubleEnabled)
        assertFalse(version.areUserCapturesEnabled || version.isPoiiVisible() || version.hasMainCategories())
        assertEquals("marker", version.markerUrl)

        sql("UPDATE version SET display_cart = 0, marker_url = 'new'")
        assertEquals("marker", version.markerUrl)
        version.clear()
        assertEquals("new", version.markerUrl)
    }

    @Test
    fun partCategoriesReadAssignedAndOrdered() {
        sql(
            "INSERT INTO catalogs (_id, name, translation_choice) VALUES (1, 'Main', 'en')",
            "INSERT INTO acc_cats VALUES (10, 1, NULL, 'Seats', 'CH', 1, 'fit_center'), (11, 1, 10, 'Stools', 'ST', 2, ''), (12, 1, 11, 'Bar', 'BA', 3, 'parent_policy')",
            "INSERT INTO acc_cat_l VALUES (1, 11, 100), (2, 12, 100), (3, 10, 300)",
            "INSERT INTO shade_categories VALUES (20, 1, NULL, 'Woods', 'A', 1, ''), (21, 1, NULL, 'Metals', 'B', 2, ''), (22, 1, 20, 'Oak', 'O', 1, '')"
        )
        val cache = session.accessoryCategoryCache()
        val first = Accessory(100, "Cushion", null)
        val second = Accessory(100, "Cushion", null)
        val done = Accessory(300, "Lamp", null).apply { partCategories().add(cache.getCategory(11, mutableMapOf())) }
        cache.assignCategoriesToParts(listOf(first, second, done))
        assertEquals(listOf(11L, 12L), first.partCategories().map { it.id })
        assertSame(first.partCategories().first(), second.partCategories().first())
        assertEquals(listOf(11L), done.partCategories().map { it.id })
        val stools = first.partCategories().first()
        assertEquals("Seats", stools.parent.name)
        assertEquals(app.util.PhotoStyle.PARENT_POLICY, stools.photoStyle)
        assertTrue(session.categoryRegistry().categories.keys.containsAll(listOf(10L, 11L, 12L)))

        val seats = stools.parent
        cache.loadChildren(seats)
        assertEquals(listOf(11L), seats.children().map { it.id })
        assertEquals(listOf(12L), seats.children().first().children().map { it.id })
        assertThrows(IllegalArgumentException::class.java) { cache.getCategory(99, mutableMapOf<Long, AccessoryCategory>()) }

        ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER = listOf("B", "A")
        val banner = session.shadeCategoryCache().getBannerShadeCategories()
        assertEquals(listOf("B", "A"), banner.map { it.reference })
        assertEquals(listOf(22L), banner[1].children().map { it.id })
        assertTrue(TopBannerMode.values().all { it.displayShadeCategoryChooser() })
        ModelConfiguration.BANNER_CATEGORIES_FOR_CHOOSER = listOf("A")
        session.shadeCategoryCache().clear()
        assertEquals(1, session.shadeCategoryCache().getBannerShadeCategories().size)
        assertFalse(TopBannerMode.BANNER.displayShadeCategoryChooser())
        assertNull(session.catalogCache().currentCatalog(false))
    }
}
