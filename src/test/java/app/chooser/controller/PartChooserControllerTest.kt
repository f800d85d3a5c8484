package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSectionData
import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import app.chooser.controller.ChooserConfigurator.TargetType
import app.model.cache.category.ShadeCountQuery
import app.chooser.controller.target.ConfigurationTarget
import app.profiling.Profiling
import app.profiling.ProfilingSettings
import app.profiling.step.ProfilingStep
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemMultiple
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemSeparator
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemString
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.Zone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PartChooserControllerTest {

    val application = RuntimeEnvironment.getApplication() as TalrerelApplication
    val chooser = application.chooser
    val scene = application.controller.scene
    val furniture = Furniture(Furniture.FurnitureTempData().apply {
        id = 5; name = "Sofa"; catalogId = 1; dressingId = 10; assemblyId = 20; defaultShadeCategoryId = 8
    }).apply {
        zones.add(Zone(100, "Front", arrayOf("m1", "m2"), true, false, true))
        zones.add(Zone(101, "Back", arrayOf("m3"), false, false, false))
        locations.add(AssemblyLocation(200, "Top", null))
        locations.add(AssemblyLocation(201, "Side", null))
    }

    init {
        application.database.database.apply {
            listOf(
                "INSERT INTO catalogs (_id, name, translation_choice) VALUES (1, 'Main', 'en')",
                "INSERT INTO shades VALUES (1, 1, 'Oak'), (2, 1, 'Ash'), (3, 1, 'Red'), (4, 1, 'Blue')",
                "INSERT INTO shade_zones (shade_id, dressing_id, zone_id) VALUES (1, 10, 100), (2, 10, 100), (3, 10, 101), (4, 10, 101)",
                "INSERT INTO shade_categories VALUES (7, 1, NULL, 'Woods', 'W', 0, ''), (8, 1, NULL, 'Plain', 'P', 1, '')",
                "INSERT INTO shade_cat_links VALUES (1, 7, 1), (2, 8, 3), (3, 7, 4)",
                "INSERT INTO tags VALUES (1, 1, 'Light', 'Tone', 0), (2, 1, 'Dark', 'Tone', 1), (3, 1, 'Matt', NULL, 2)",
                "INSERT INTO shade_tags (shade_id, tag_id) VALUES (1, 1), (2, 2), (2, 3)",
                "INSERT INTO accessories (_id, catalog_id, name) VALUES (50, 1, 'Lamp'), (51, 1, 'Shelf')",
                "INSERT INTO accessory_locations (accessory_id, assembly_id, location_id) VALUES (50, 20, 200), (51, 20, 200), (51, 20, 201)",
                "INSERT INTO themes (_id, catalog_id, name) VALUES (70, 1, 'Nordic'), (71, 1, 'Urban')",
                "INSERT INTO theme_dressings (theme_id, dressing_id) VALUES (70, 10), (71, 10)"
            ).forEach { execute(it) }
        }
    }

    val configuration = Configuration(1, "Sofa", furniture, app.model.ModelSession.instance!!.catalogCache().getCatalog(1)).also { scene.configurations.store.add(it) }
    val info = PartLoadingInfo(1, listOf(1L), TargetType.FURNITURE, furniture, 5, null)

    private fun shadeSections() = chooser.shadeConfiguration(info).blockingGet()!!

    @Test
    fun shadeChooserHasOneSectionPerZone() {
        val content = shadeSections()
        assertEquals(listOf("Front", "Back"), content.sections.map { it.title })
        assertEquals(listOf(0L, 1L), content.sections.map { it.number })
        assertEquals(listOf(100L, 101L), content.sections.map { it.instances[0].compatibility().targetId })
        assertEquals(true, content.sections[0].smartRotation)
        assertNull(content.title)
        // no configuration, no dressing: empty; a room is refused
        assertNull(chooser.shadeConfiguration(PartLoadingInfo(9, listOf(9L), TargetType.FURNITURE, furniture, 5, null)).blockingGet())
        assertThrows(IllegalArgumentException::class.java) {
            chooser.shadeConfiguration(PartLoadingInfo(1, listOf(1L), TargetType.ROOM, furniture, 5, null))
        }
    }

    @Test
    fun accessoryChooserLoadsEachLocationsAccessories() {
        val content = chooser.accessoryConfiguration(info).blockingGet()!!
        assertEquals(listOf("Top", "Side"), content.sections.map { it.title })
        val result = chooser.loadParts(content).blockingGet()
        assertEquals(listOf(listOf("Lamp", "Shelf"), listOf("Shelf")),
            result.sections.map { section -> section.items.map { it.part().name() } })
    }

    @Test
    fun themeChooserListsTheDressingsThemes() {
        val content = chooser.themeConfiguration(info).blockingGet()!!
        assertEquals("", content.title)
        val result = chooser.loadThemes(content).blockingGet()
        assertEquals(listOf("Nordic", "Urban"), result.sections.single().items.map { it.theme().name() })
        assertEquals(2L, chooser.themeResultCount(content).blockingGet())
        scene.shadeSearch(info).setSearchString("urb")
        assertEquals(1L, chooser.themeResultCount(content).blockingGet())
    }

    @Test
    fun loadShadesBuildsCategoriesAndPublishesEachSection() {
        ProfilingSettings.enabled = true
        val content = shadeSections()
        val result = chooser.loadShades(content, BigDecimal.ONE, false).blockingGet()
        val front = result.sections[0].rootCategory
        // Oak under its own category, Ash in the default one
        assertEquals(listOf("Other", "Woods"), front.children.map { it.name })
        assertEquals(listOf("Oak"), front.children[1].items.map { it.part().name() })
        assertEquals(listOf("Ash", "Oak", "Blue", "Red"), content.sections.flatMap { it.parts }.map { (it as Shade).name() })
        assertEquals(listOf(ProfilingStep.DB_LOAD_START, ProfilingStep.DB_LOAD_END),
            Profiling.instance.profiler.finished.map { it.step })
        ProfilingSettings.enabled = false

        scene.shadeSearch(info).selectTags(0, setOf(3L))
        val searched = chooser.loadShades(content, BigDecimal.ONE, true).blockingGet()
        // the search leaves out the zone that is not filterable
        assertEquals(listOf(listOf("Ash")), searched.sections.map { s -> s.items.map { it.part().name() } })
    }

    @Test
    fun shadeCountsSumTheSectionsPassingTheSearch() {
        val content = shadeSections()
        assertEquals(4L, chooser.shadeResultCount(content).blockingGet())
        val oak = chooser.loadShades(content, BigDecimal.ONE, false).blockingGet().sections[0].items[1].part() as Shade
        assertEquals(2, ShadeCountQuery(oak, ShadeSearch.ShadeSearchOutput.empty())())
        scene.shadeSearch(info).setSearchString("a")
        assertEquals(2L, chooser.shadeResultCount(content).blockingGet())
        chooser.reset()
        assertEquals(0L, chooser.shadeResultCount(content).blockingGet())
    }

    @Test
    fun selectionsCategoriesAndSearchItems() {
        val content = shadeSections()
        val result = chooser.loadShades(content, BigDecimal.ONE, false).blockingGet()
        val oak = result.sections[0].items.first { it.part().name() == "Oak" }.part()
        configuration.themeInstance().applyPart(oak)
        assertEquals(listOf(oak), chooser.selectedShadeItems(content, result.sections).map { it.part() })
        assertEquals(listOf("Woods"), chooser.shadeCategories(null, result.sections[0]).map { it.name })

        application.database.database.execute("INSERT INTO version (_id, enable_default_shade_category) VALUES (1, 1)")
        result.sections.forEach { chooser.selectDefaultCategory(it) }
        // the selected shade's category, else the furniture's default category
        assertEquals(listOf(7L, 8L), result.sections.map { it.selectedCategory?.id })

        val theme = Theme(70, "Nordic", null)
        configuration.themeInstance().setTheme(theme)
        val themes = chooser.selectedThemeItems(emptyList<ChooserSectionData>())
        assertEquals(listOf(theme), themes.map { it.theme() })
        scene.configurations.store.add(Configuration(2, "Sofa", furniture, configuration.catalog()))
        assertEquals(emptyList<PartChooserItem>(), chooser.selectedThemeItems(emptyList()))

        scene.shadeSearch(info).selectTags(2, setOf(2L))
        scene.shadeSearch(info).setSearchString("oa")
        val items = chooser.searchItems(configuration, info, setOf(1L, 2L))
        assertEquals(listOf(0, 1, 2, 5, 6), items.map { it.position })
        val group = items[2] as SearchItemMultiple
        assertEquals(listOf("Dark", "Light"), group.subItems().map { it.tag.name() })
        assertEquals(listOf(true, false), group.subItems().map { it.selected })
        assertEquals("Matt", (items[0] as SearchItemBasic).tag.name())
        assertEquals(SearchItemSeparator::class.java, items[1].javaClass)
        assertEquals("oa", (items[4] as SearchItemString).value())
    }
}

@RunWith(RobolectricTestRunner::class)
class ChooserActionsTest {
    private val setup = PartChooserControllerTest()
    private val chooser = setup.chooser
    private val scene = setup.scene
    private val other = Configuration(2, "Copy", setup.furniture, setup.configuration.catalog()).also { scene.configurations.store.add(it) }

    @Test
    fun targetsStatesAndAccessories() {
        val targets = chooser.configurableTargets(ConfigurationTarget(listOf(1L, 9L))).blockingGet()
        assertEquals(listOf(200L, 201L, 100L, 101L), targets.map { (it.target as BaseTarget).id() })
        assertThrows(IllegalStateException::class.java) { chooser.configurableTargets(ConfigurationTarget(listOf(9L))).blockingGet() }
        assertEquals(listOf(1L, 2L), chooser.currentState().targetsRequest!!.instanceIds)
        val lamp = Accessory(50, "Lamp", null).also { it.linkTo(setup.configuration) }
        assertEquals(TargetType.ACCESSORY, chooser.partLoadingInfo(lamp, 1).targetType)
        chooser.addAccessory(PartChooserItem(0, lamp))
        assertEquals(lamp, setup.configuration.assemblyThemeInstance().part(null))
        chooser.reset()
        assertNull(chooser.stateFor(ConfigurationTarget(listOf(1L))))
        assertThrows(IllegalStateException::class.java) { chooser.currentState() }
    }
}
