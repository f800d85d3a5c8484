/*
 * Drives the chooser screens through their views on the main looper, as a user would. It opens the
 * theme, shade and accessory choosers, searches by tags and text, picks targets on other
 * furnitures with apply-to, rotates zones and shows category photos. Each test creates a project
 * with chosen furnitures and clicks views by id. Because the lists fill asynchronously, await
 * polls a condition while advancing the looper. Assertions then read the controller's
 * configurations and the scene updater's recorded applies and rotations.
 */
package app.chooser.navigation

import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.graphics.Bitmap
import android.widget.LinearLayout
import android.widget.TextView
import app.activities.AppStart
import app.chooser.controller.ChooserConfigurator.ChooserCategory
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChooserNavigationTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val activity = AppStart.launch()
    private val controller = AppStart.application().controller

    /**
     * Advances the main looper by 100 ms so that posted and delayed UI work runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    private fun await(done: () -> Boolean) {
        // Makes up to 300 attempts, 10 ms apart, advancing the looper between them, then fails
        // with an AssertionError.
        for (i in 0 until 300) if (done()) return else Thread.sleep(10).also { idle() }
        throw AssertionError("the screen did not show it")
    }
    private fun view(id: Int) = activity.findViewById<View>(id)!!
    private fun click(id: Int) = view(id).performClick().also { idle() }
    /**
     * Asks the adapter for the view at each position with no recycled view, so every row exists
     * even if it was never laid out.
     */
    private fun rows(id: Int): List<View> = (view(id) as AdapterView<*>).let { list -> (0 until list.count).map { list.adapter.getView(it, null, list) } }
    /**
     * A row is either a TextView itself or a category cell whose name sits in
     * chooser_category_name.
     */
    private fun texts(id: Int) = rows(id).map { ((it as? TextView) ?: it.findViewById(R.id.chooser_category_name)!!).text.toString() }
    /**
     * A null view is enough for performItemClick to reach the list's item click listener at that
     * position.
     */
    private fun clickRow(id: Int, index: Int) = (view(id) as AdapterView<*>).performItemClick(null, index, 0).also { idle() }
    private fun clickRow(id: Int, text: String) = clickRow(id, texts(id).indexOf(text))
    private fun checked(id: Int) = rows(id).filter { (it as CheckedTextView).isChecked }.map { (it as TextView).text.toString() }
    private fun tags() = (view(R.id.chooser_search_tags) as LinearLayout).let { tags -> (0 until tags.childCount).map { tags.getChildAt(it) as TextView } }
    /**
     * Clicks the section header whose text equals the title; first throws if no header matches.
     */
    private fun section(title: String) = (view(R.id.chooser_sections) as LinearLayout).let { sections ->
        (0 until sections.childCount).map { sections.getChildAt(it) as TextView }.first { it.text == title }.performClick() }.also { idle() }
    private fun photos() = rows(R.id.chooser_categories).map { it.findViewById<ImageView>(R.id.chooser_category_photo)!! }
    /**
     * Reads the part applied on the furniture's first shade zone named Doors from the
     * configuration's theme instance; the result is null when nothing is applied there.
     */
    private fun doors(configuration: Configuration) = configuration.themeInstance().part(
        com.talrerel.osmose.core.model.interfaces.parts.PartInstance.from(configuration, configuration.furniture(),
            configuration.furniture().overridableTargets<Zone>(com.talrerel.osmose.core.model.interfaces.Modifiable.ModifiableType.SHADES, "Doors")[0]))

    @Test
    fun choosersOpenedSearchedAppliedToTargetsAndRotated() {
        AppStart.createProject(activity, "Flat")
        AppStart.chooseFurnitures(activity, 2, 2)
        // Two copies of furniture 2, an armoire; the choosers first act on the second
        // configuration, which alone receives the theme below.
        val (first, second) = controller.configurations
        click(R.id.chooser_open_themes)
        await { texts(R.id.chooser_items) == listOf("Nordique") }
        clickRow(R.id.chooser_items, "Nordique")
        assertEquals(listOf(null, "Nordique"), listOf(first, second).map { it.themeInstance().theme()?.name() })
        // Applying the theme on the current configuration leaves no row checked.
        assertEquals(emptyList<String>(), checked(R.id.chooser_items))

        click(R.id.chooser_apply_to)
        // Six target rows for the two armoires. Row 1 is chosen for the theme, then row 4, the
        // Doors, is chosen for the shades.
        await { texts(R.id.chooser_targets_list).size == 6 }
        assertEquals("Armoire: Doors", texts(R.id.chooser_targets_list)[4])
        clickRow(R.id.chooser_targets_list, 1)
        await { texts(R.id.chooser_items) == listOf("Nordique") }
        clickRow(R.id.chooser_items, "Nordique")
        // the theme loaded again is the same theme
        assertEquals(listOf("Nordique"), checked(R.id.chooser_items))
        clickRow(R.id.chooser_targets_list, 4)
        click(R.id.chooser_apply_to)

        click(R.id.chooser_open_shades)
        await { texts(R.id.chooser_items).size == 2 }
        assertEquals(listOf("Chêne", "Noyer"), texts(R.id.chooser_items))
        click(R.id.chooser_search)
        // The title counting the results and the tags load separately, so both are waited for.
        await { (view(R.id.chooser_search_title) as TextView).text == "2 results" && tags().isNotEmpty() }
        // The group headers Couleur and Matière come before their tags.
        assertEquals(listOf("Couleur", "Clair", "Foncé", "Matière", "Bois"), tags().map { it.text.toString() })
        tags().first { it.text == "Clair" }.performClick()
        click(R.id.chooser_search_apply)
        // Applying the Clair tag leaves only Chêne.
        await { texts(R.id.chooser_items) == listOf("Chêne") }
        // the panel shows the target's tags again, the applied one checked; unchecked, it is removed
        click(R.id.chooser_search)
        await { tags().size == 5 }
        assertTrue((tags().first { it.text == "Clair" } as CheckBox).isChecked)
        tags().first { it.text == "Clair" }.performClick()
        (view(R.id.chooser_search_field) as EditText).setText("noy")
        click(R.id.chooser_search_apply)
        await { texts(R.id.chooser_items) == listOf("Noyer") }
        click(R.id.chooser_search)
        click(R.id.chooser_search_reset)
        await { texts(R.id.chooser_items).size == 2 }
        clickRow(R.id.chooser_items, "Chêne")
        // Both armoires were targets, so Chêne lands on the doors of each.
        assertEquals(listOf("Chêne", "Chêne"), listOf(first, second).map { doors(it)?.name() })
        // the second configuration gets its own copy
        assertEquals(second, doors(second)!!.configuration())
        assertEquals(listOf("Chêne"), checked(R.id.chooser_items))
        // Choosing a shade applies it with FORCE_AUTOAPPLY, and one rotate click records one
        // rotation per targeted configuration.
        assertEquals(AutoApplyMode.FORCE_AUTOAPPLY, controller.scene.updater.applied.last().mode)
        click(R.id.chooser_rotate)
        assertEquals(2, controller.scene.updater.rotations.size)

        click(R.id.chooser_open_accessories)
        await { texts(R.id.chooser_categories) == listOf("Éclairage", "Décoration") }
        clickRow(R.id.chooser_categories, "Éclairage")
        // The Éclairage cells crop their photos; the Décoration cells fit theirs to the centre.
        assertEquals(ImageView.ScaleType.CENTER_CROP, photos()[0].scaleType)
        clickRow(R.id.chooser_categories, "Décoration")
        assertEquals(ImageView.ScaleType.FIT_CENTER, photos()[0].scaleType)
        assertEquals(listOf("Plante"), texts(R.id.chooser_items))
        clickRow(R.id.chooser_items, "Plante")
        assertEquals(listOf("Plante"), checked(R.id.chooser_items))
    }

    @Test
    fun themesOfTheTargetConfiguration() {
        AppStart.createProject(activity, "Flat")
        AppStart.chooseFurnitures(activity, 1, 0)
        val (desk, sofa) = controller.configurations
        click(R.id.chooser_open_themes)
        await { texts(R.id.chooser_items) == listOf("Nordique") }
        click(R.id.chooser_search)
        await { (view(R.id.chooser_search_title) as TextView).text == "1 results" }
        clickRow(R.id.chooser_items, "Nordique")
        assertEquals(listOf(null, "Nordique"), listOf(desk, sofa).map { it.themeInstance().theme()?.name() })
    }

    @Test
    fun accessoryOnOneLocationClearsTheOtherAndRotationsToggleOrFollowTheZone() {
        AppStart.createProject(activity, "Flat")
        AppStart.chooseFurnitures(activity, 0)
        val sofa = controller.currentConfiguration!!
        click(R.id.chooser_open_accessories)
        await { texts(R.id.chooser_items) == listOf("Coussin") }
        // Coussin goes on the left arm first. Choosing it on the right arm then applies to target
        // 601 and leaves the arm of the first applied instance empty.
        clickRow(R.id.chooser_items, "Coussin")
        section("Right arm")
        clickRow(R.id.chooser_items, "Coussin")
        val applied = controller.scene.updater.applied.last()
        assertEquals(listOf(601L), applied.targetIds)
        assertEquals(null, sofa.assemblyThemeInstance().part(applied.instances[0]))

        click(R.id.chooser_open_shades)
        await { texts(R.id.chooser_items).size == 2 }
        click(R.id.chooser_rotate)
        click(R.id.chooser_rotate)
        // the seat has no rotation increment: its object's rotation toggles
        assertEquals(listOf(90f, 0f), controller.scene.updater.rotations.map { it.newRotationOffset })
        // After switching to the Frame section, rotating targets zone 502.
        section("Frame")
        click(R.id.chooser_rotate)
        assertEquals(listOf(502L), controller.scene.updater.rotations.last().rotations.map { it.zoneId })
    }

    @Test
    fun aRotationSetsTheRequestedStateOnEveryTarget() {
        AppStart.createProject(activity, "Flat")
        AppStart.chooseFurnitures(activity, 0, 0)
        click(R.id.chooser_open_shades)
        await { texts(R.id.chooser_items).size == 2 }
        click(R.id.chooser_rotate)
        // then both sofas' seats: the turned one and the other are both turned back
        click(R.id.chooser_apply_to)
        await { texts(R.id.chooser_targets_list).size == 8 }
        // Rows 2 and 6 are the seats of the two sofas.
        assertEquals(listOf("Canapé: Seat", "Canapé: Seat"), listOf(2, 6).map { texts(R.id.chooser_targets_list)[it] })
        clickRow(R.id.chooser_targets_list, 2)
        clickRow(R.id.chooser_targets_list, 6)
        click(R.id.chooser_apply_to)
        click(R.id.chooser_open_shades)
        await { texts(R.id.chooser_items).size == 2 }
        click(R.id.chooser_rotate)
        // The first click turned one seat to 90; the click with both seats targeted records 0 for
        // each, giving 90, 0, 0.
        assertEquals(listOf(90f, 0f, 0f), controller.scene.updater.rotations.map { it.newRotationOffset })
    }

    @Test
    fun categoryCellShowsItsDownloadedPhoto() {
        // Writes a 2x2 PNG as woods.png into the model's files directory, so only the first
        // category's photo exists locally.
        File(Model.files().directory, "woods.png").outputStream().use { Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val navigation = activity.supportFragmentManager.fragments.first { it is ChooserNavigation_Base } as ChooserNavigation_Base
        fun category(url: String) = ChooserCategory(ChooserCategory.Kind.SHADES, 1, false, "Woods", "Woods", Photo(Document("category", url)))
        // Calls showCategories directly with two categories; only woods has a file, so only its
        // cell gets a drawable.
        navigation.content()!!.showCategories(listOf(category("photos/woods.png"), category("photos/pine.png")), emptyMap<Long, ChooserCategory>())
        assertEquals(listOf(true, false), photos().map { it.drawable != null })
    }

    @Test
    fun applyingToTargetsOfAnotherFurnitureIsReported() {
        AppStart.createProject(activity, "Flat")
        AppStart.chooseFurnitures(activity, 0, 2)
        click(R.id.chooser_apply_to)
        // Seven target rows for one sofa and one armoire.
        await { texts(R.id.chooser_targets_list).size == 7 }
        clickRow(R.id.chooser_targets_list, "Canapé: Frame")
        clickRow(R.id.chooser_targets_list, "Armoire: Doors")
        click(R.id.chooser_apply_to)
        click(R.id.chooser_open_shades)
        await { texts(R.id.chooser_items).size == 2 }
        clickRow(R.id.chooser_items, "Chêne")
        // The shade chosen for the sofa's frame has no matching target on the armoire, so a toast
        // names that furniture.
        assertEquals("Cannot find a matching target for Armoire", ShadowToast.getTextOfLatestToast())
    }
}
