package app.chooser.navigation

import android.os.Looper
import android.view.View
import app.activities.ProjectActivity
import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.util.PhotoStyle
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChooserNavigationTest {

    private val activity = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()
    private val navigation = activity.supportFragmentManager.fragments[0] as ChooserNavigation_Base
    private val chooser = navigation.childFragmentManager.fragments[0] as Chooser_Base
    private val session = navigation.session!!

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    private fun await(done: () -> Boolean) {
        for (i in 0 until 200) if (done()) return else Thread.sleep(10).also { idle() }
    }

    private fun view(id: Int) = navigation.requireView().findViewById<View>(id)!!

    @Test
    fun searchPanelShownAppliedHiddenAndReset() {
        assertTrue(navigation.config().searchEvent!!.isActive)
        assertEquals(View.GONE, view(R.id.chooser_search_panel).visibility)

        ChooserNavigation_Base.toggleSearchPanel(navigation, true, false)
        idle()
        assertTrue(session.isSearchVisible)
        assertEquals(View.VISIBLE, view(R.id.chooser_search_panel).visibility)
        assertEquals(View.INVISIBLE, view(R.id.chooser_content).visibility)

        session.displayedSearch.setSearchString("oak")
        view(R.id.chooser_search_apply).performClick()
        idle()
        assertEquals("oak", session.search.currentSearchString())
        assertFalse(session.isSearchVisible)
        assertEquals(View.GONE, view(R.id.chooser_search_panel).visibility)
        assertEquals(View.VISIBLE, view(R.id.chooser_content).visibility)

        session.displayedSearch.setSearchString("pine")
        ChooserNavigation_Base.toggleSearchPanel(navigation, false, true)
        assertEquals("pine", session.displayedSearch.currentSearchString())
        ChooserNavigation_Base.toggleSearchPanel(navigation, false, false)
        assertEquals("oak", session.displayedSearch.currentSearchString())

        ChooserNavigation_Base.toggleSearchPanel(navigation, true, false)
        view(R.id.chooser_search_reset).performClick()
        assertEquals(View.GONE, view(R.id.chooser_search_panel).visibility)
        assertEquals("", session.search.currentSearchString())

        navigation.config = ChooserNavigation_Base.Config(ChooserNavigation_Base.Search(false), null)
        ChooserNavigation_Base.toggleSearchPanel(navigation, true, false)
        assertFalse(session.isSearchVisible)
    }

    @Test
    fun categoriesShownInTheSelectedPhotoStyle() {
        val catalog = Catalog(1, "Main", "en").apply { setCategoriesPhotoStyles(PhotoStyle.CENTER_CROP, null) }
        session.state().configuration = Configuration(1, "Sofa", null, catalog)
        fun category(kind: ChooserCategory.Kind, style: PhotoStyle) = ChooserCategory(kind, 1, false, "Woods", "Woods", null).apply {
            partCategory = ShadeCategory(ShadeCategory.ShadeCategoryTempData().apply { id = 1; name = "Woods"; photoStyle = style })
        }
        val adapter = chooser.adapter!!
        val shades = category(ChooserCategory.Kind.SHADES, PhotoStyle.PARENT_POLICY)
        chooser.showCategories(listOf(shades), emptyMap<Long, ChooserCategory>())
        assertEquals(PhotoStyle.FIT_CENTER, adapter.photoStyle)
        assertEquals(listOf<Any>(shades), adapter.items)

        chooser.toolboxVisible.value = true
        chooser.showCategories(listOf(shades), mapOf(0L to shades))
        assertEquals(PhotoStyle.CENTER_CROP, adapter.photoStyle)
        assertEquals(2, adapter.items.size)
        chooser.showCategories(emptyList(), mapOf(0L to category(ChooserCategory.Kind.SHADES, PhotoStyle.FIT_CENTER)))
        assertEquals(PhotoStyle.FIT_CENTER, adapter.photoStyle)
        assertTrue(adapter.items.isEmpty())
        chooser.showCategories(emptyList(), mapOf(0L to category(ChooserCategory.Kind.ACCESSORIES, PhotoStyle.PARENT_POLICY)))
        assertEquals(PhotoStyle.FIT_CENTER, adapter.photoStyle)
    }

    @Test
    fun configurableTargetsLoadedDisplayedAndStored() {
        val failures = mutableListOf<Any>()
        fun open() = ChooserConfigurableTargets().also { targets ->
            targets.messageDisplayer = ChooserConfigurableTargets.MessageDisplayer { failures += it }
            activity.supportFragmentManager.beginTransaction().add(R.id.project_content, targets).commitNow()
        }
        open()
        await { failures.isNotEmpty() }
        assertEquals(1, failures.size)

        val furniture = Furniture(Furniture.FurnitureTempData().apply { id = 5; name = "Sofa" })
        furniture.zones += Zone(7, "seat", arrayOf(), true, false, false)
        (activity.application as TalrerelApplication).controller.configurations += Configuration(1, "Sofa", furniture)
        val targets = open()
        await { targets.adapter!!.items.isNotEmpty() }
        assertEquals(1, targets.adapter!!.items.size)
        assertEquals(1, failures.size)

        var done = false
        chooser.onTargetsChosen(listOf(targets.adapter!!.items[0].target)) { done = true }
        assertTrue(done)
        assertEquals(1, session.state().targets!!.size)
    }
}
