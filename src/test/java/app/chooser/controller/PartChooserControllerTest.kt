/*
 * Exercises the part chooser's configurator against the server's test catalog. It builds shade,
 * accessory and theme sections from a PartLoadingInfo, loads their parts, groups shades into
 * categories, counts results under the current search, picks default categories and selected
 * items, builds search items and lists configurable targets. Each instance launches a project
 * holding the desk and then the sofa, so configuration 0 is the desk, instance 1, and
 * configuration 1 the sofa, instance 2. Rx results are read synchronously with blockingGet. The
 * scene's shade search is shared state: tags and strings set there change the counts and loads
 * that follow, and chooser.reset drops the chooser's state.
 */
package app.chooser.controller

import app.activities.AppStart
import app.chooser.controller.ChooserConfigurator.ChooserSectionData
import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import app.chooser.controller.ChooserConfigurator.TargetType
import app.model.cache.category.ShadeCountQuery
import app.chooser.controller.target.ConfigurationTarget
import app.profiling.Profiling
import app.profiling.ProfilingSettings
import app.profiling.step.ProfilingStep
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemMultiple
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemSeparator
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemString
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Shade
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class PartChooserControllerTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    val application = AppStart.application()
    val chooser = application.chooser
    val scene = application.controller.scene
    // the desk, then the sofa: instances 1 and 2
    val activity = AppStart.launch().also { AppStart.createProject(it, "Flat"); AppStart.chooseFurnitures(it, 1, 0) }
    val configuration = application.controller.configurations[0]
    /**
     * Uses the configuration's instance id both as the main id and as the only member of the id
     * list, and the furniture's id as the target id.
     */
    private fun info(c: Configuration) = PartLoadingInfo(c.instanceId(), listOf(c.instanceId()), TargetType.FURNITURE, c.furniture(), c.furniture().id(), null)
    val info = info(configuration)

    /**
     * The non-null assertion makes a test fail at once if the desk yields no shade sections.
     */
    private fun shadeSections() = chooser.shadeConfiguration(info).blockingGet()!!

    @Test
    fun shadeChooserHasOneSectionPerZone() {
        val content = shadeSections()
        // The desk has two zones, Top and Legs, numbered 0 and 1, whose first instances target 503
        // and 504; only the top has smart rotation.
        assertEquals(listOf("Top", "Legs"), content.sections.map { it.title })
        assertEquals(listOf(0L, 1L), content.sections.map { it.number })
        assertEquals(listOf(503L, 504L), content.sections.map { it.instances[0].compatibility().targetId })
        assertEquals(listOf(true, false), content.sections.map { it.smartRotation })
        assertNull(content.title)
        // no configuration, no dressing: empty; a room is refused
        assertNull(chooser.shadeConfiguration(PartLoadingInfo(9, listOf(9L), TargetType.FURNITURE, configuration.furniture(), 102, null)).blockingGet())
        assertThrows(IllegalArgumentException::class.java) {
            chooser.shadeConfiguration(PartLoadingInfo(1, listOf(1L), TargetType.ROOM, configuration.furniture(), 102, null))
        }
    }

    @Test
    fun accessoryChooserLoadsEachLocationsAccessories() {
        // Configuration 1 is the sofa, and each of its two arm locations gets its own section.
        val content = chooser.accessoryConfiguration(info(application.controller.configurations[1])).blockingGet()!!
        assertEquals(listOf("Left arm", "Right arm"), content.sections.map { it.title })
        val result = chooser.loadParts(content).blockingGet()
        assertEquals(listOf(listOf("Coussin"), listOf("Coussin")),
            result.sections.map { section -> section.items.map { it.part().name() } })
    }

    @Test
    fun themeChooserListsTheDressingsThemes() {
        val content = chooser.themeConfiguration(info).blockingGet()!!
        // A theme configuration has an empty title, whereas the shade configuration above has a
        // null one.
        assertEquals("", content.title)
        val result = chooser.loadThemes(content).blockingGet()
        assertEquals(listOf("Industriel", "Nordique"), result.sections.single().items.map { it.theme().name() })
        // The count follows the scene's shade search: two themes with no search, then one once
        // "indus" is typed.
        assertEquals(2L, chooser.themeResultCount(content).blockingGet())
        scene.shadeSearch(info).setSearchString("indus")
        assertEquals(1L, chooser.themeResultCount(content).blockingGet())
    }

    @Test
    fun loadShadesBuildsCategoriesAndPublishesEachSection() {
        // Profiling is switched on so that the loads below record their database steps.
        ProfilingSettings.enabled = true
        val content = shadeSections()
        val result = chooser.loadShades(content, BigDecimal.ONE, false).blockingGet()
        val top = result.sections[0].rootCategory
        // the woods under their category, the uncategorized pine in the default one
        assertEquals(listOf("Bois", "Other"), top.children.map { it.name })
        assertEquals(listOf("Chêne", "Noyer"), top.children[0].items.map { it.part().name() })
        val shades = content.sections.flatMap { it.parts }.map { it as BasePart<*, *> }
        // Flattening every section's parts gives Chêne, Noyer, Pin brut, Acier noir, so index 3
        // below is the metal and index 0 the oak.
        assertEquals(listOf("Chêne", "Noyer", "Pin brut", "Acier noir"), shades.map { (it as Shade).name() })
        // a metal listed first builds the woods as its parent; the oak after it still goes under the woods
        val built = chooser.buildCategories(content.sections[1], listOf(shades[3], shades[0]), false, true, null).categories
        assertEquals(listOf(listOf("Chêne")), built.map { category -> category.items.map { it.part().name() } })
        // A single start/end pair of database load steps is recorded while profiling is on.
        assertEquals(listOf(ProfilingStep.DB_LOAD_START, ProfilingStep.DB_LOAD_END),
            Profiling.instance.profiler.finished.map { it.step })
        ProfilingSettings.enabled = false

        // Tag 404 on filter 0 narrows the top section, the filterable one, to Noyer alone.
        scene.shadeSearch(info).selectTags(0, setOf(404L))
        val searched = chooser.loadShades(content, BigDecimal.ONE, true).blockingGet()
        // the search leaves out the legs, a zone that is not filterable
        assertEquals(listOf(listOf("Noyer")), searched.sections.map { s -> s.items.map { it.part().name() } })
    }

    @Test
    fun shadeCountsSumTheSectionsPassingTheSearch() {
        val content = shadeSections()
        // With an empty search the count is 4: the three top shades plus the metal of the legs.
        assertEquals(4L, chooser.shadeResultCount(content).blockingGet())
        val oak = chooser.loadShades(content, BigDecimal.ONE, false).blockingGet().sections[0].items[0].part() as Shade
        assertEquals(3, ShadeCountQuery(oak, ShadeSearch.ShadeSearchOutput.empty())())
        // "Acier noir" would match too, but its zone is not filterable
        scene.shadeSearch(info).setSearchString("e")
        // With "e", Chêne and Noyer match on the top and Pin brut does not, so the total is 2.
        assertEquals(2L, chooser.shadeResultCount(content).blockingGet())
        chooser.reset()
        // After chooser.reset the same content counts 0.
        assertEquals(0L, chooser.shadeResultCount(content).blockingGet())
    }

    @Test
    fun selectionsCategoriesAndSearchItems() {
        val content = shadeSections()
        val result = chooser.loadShades(content, BigDecimal.ONE, false).blockingGet()
        result.sections.forEach { chooser.selectDefaultCategory(it) }
        // nothing selected: the furniture's default category, where the section's tree holds it
        assertEquals(listOf(31L, null), result.sections.map { it.selectedCategory?.id })
        val pine = result.sections[0].items.first { it.part().name() == "Pin brut" }.part()
        configuration.themeInstance().applyPart(pine)
        // Applying the pine to the desk's theme instance makes it the only selected shade item.
        assertEquals(listOf(pine), chooser.selectedShadeItems(content, result.sections).map { it.part() })
        assertEquals(listOf("Other"), chooser.shadeCategories(null, result.sections[0]).map { it.name })
        result.sections.forEach { chooser.selectDefaultCategory(it) }
        // the selected shade's category before the furniture's default one
        assertEquals(listOf(-2L, null), result.sections.map { it.selectedCategory?.id })

        val theme = chooser.loadThemes(chooser.themeConfiguration(info).blockingGet()!!).blockingGet().sections[0].items.map { it.theme() }.first { it.name() == "Nordique" }
        configuration.themeInstance().setTheme(theme)
        // listed only when every configuration has it
        assertEquals(emptyList<PartChooserItem>(), chooser.selectedThemeItems(emptyList()))
        application.controller.configurations[1].themeInstance().setTheme(theme)
        assertEquals(listOf(theme), chooser.selectedThemeItems(emptyList<ChooserSectionData>()).map { it.theme() })

        scene.shadeSearch(info).selectTags(2, setOf(404L))
        scene.shadeSearch(info).setSearchString("noy")
        // The list starts with the Brut tag and a separator, holds the Clair/Foncé group third
        // with only Foncé selected, and ends with the typed string. Each item's position is not
        // its index in this list.
        val items = chooser.searchItems(configuration, info, setOf(301L, 302L, 306L))
        assertEquals(listOf(0, 1, 2, 5, 6, 8, 9), items.map { it.position })
        val group = items[2] as SearchItemMultiple
        assertEquals(listOf("Clair", "Foncé"), group.subItems().map { it.tag.name() })
        assertEquals(listOf(false, true), group.subItems().map { it.selected })
        assertEquals("Brut", (items[0] as SearchItemBasic).tag.name())
        assertEquals(SearchItemSeparator::class.java, items[1].javaClass)
        assertEquals("noy", (items.last() as SearchItemString).value())
    }

    @Test
    fun targetsStatesAndAccessories() {
        // Only the desk's targets (603, 503, 504) come back for instances 1 and 9; with 9 alone
        // the call fails with IllegalStateException.
        val targets = chooser.configurableTargets(ConfigurationTarget(listOf(1L, 9L))).blockingGet()
        assertEquals(listOf(603L, 503L, 504L), targets.map { (it.target as BaseTarget).id() })
        assertThrows(IllegalStateException::class.java) { chooser.configurableTargets(ConfigurationTarget(listOf(9L))).blockingGet() }
        // Neither request above became the current state's targets request, which still covers
        // instances 1 and 2.
        assertEquals(listOf(1L, 2L), chooser.currentState().targetsRequest!!.instanceIds)
        val lamp = chooser.loadParts(chooser.accessoryConfiguration(info).blockingGet()!!).blockingGet().sections[0].items[0].part() as Accessory
        // Loading info built for an accessory part targets ACCESSORY.
        assertEquals(TargetType.ACCESSORY, chooser.partLoadingInfo(lamp, 1).targetType)
        chooser.addAccessory(PartChooserItem(0, lamp))
        // Adding the item places the lamp in the desk's assembly theme, under the lamp's own
        // relationship.
        assertEquals(lamp, configuration.assemblyThemeInstance().part(lamp.relationship()))
        chooser.reset()
        // After reset no state is kept for instance 1, and currentState throws because there is no
        // current state.
        assertNull(chooser.stateFor(ConfigurationTarget(listOf(1L))))
        assertThrows(IllegalStateException::class.java) { chooser.currentState() }
    }
}
