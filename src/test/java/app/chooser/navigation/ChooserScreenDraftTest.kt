package app.chooser.navigation

import android.os.Looper
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.activities.ProjectActivity
import app.chooser.controller.PartChooserControllerTest
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ChooserScreenDraftTest {
    private val setup = PartChooserControllerTest()
    private val activity = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()
    private val navigation = activity.supportFragmentManager.fragments[0] as ChooserNavigation_Base
    private val controller = setup.application.controller

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    private fun await(done: () -> Boolean) {
        for (i in 0 until 300) if (done()) return else Thread.sleep(10).also { idle() }
        throw AssertionError("timed out")
    }
    private fun view(id: Int) = activity.findViewById<View>(id)!!
    private fun click(id: Int) = view(id).performClick().also { idle() }
    private fun list(id: Int) = view(id) as AdapterView<*>
    private fun texts(id: Int): List<String> { idle(); val l = list(id); return (0 until l.count).map { l.adapter.getView(it, null, l).let { v -> (v as? TextView)?.text?.toString() ?: v.findViewById<TextView>(R.id.chooser_category_name)!!.text.toString() } } }
    private fun clickRow(id: Int, text: String) { val l = list(id); val i = texts(id).indexOf(text); l.performItemClick(l.adapter.getView(i, null, l), i, i.toLong()); idle() }

    @Test
    fun chooserScreen() {
        setup.application.database.database.execute("INSERT INTO version (_id, enable_default_shade_category) VALUES (1, 0)")
        controller.currentConfiguration = setup.configuration
        val other = Configuration(2, "Copy", setup.furniture, setup.configuration.catalog()).also { controller.scene.configurations.store.add(it) }
        click(R.id.chooser_open_shades)
        await { texts(R.id.chooser_items).isNotEmpty() }
        println("sections " + (view(R.id.chooser_sections) as LinearLayout).childCount)
        println("cats " + texts(R.id.chooser_categories))
        println("items " + texts(R.id.chooser_items))
        clickRow(R.id.chooser_categories, "Woods")
        println("items " + texts(R.id.chooser_items))
        click(R.id.chooser_search)
        await { (view(R.id.chooser_search_title) as TextView).text.isNotEmpty() }
        println("title " + (view(R.id.chooser_search_title) as TextView).text)
        val tags = view(R.id.chooser_search_tags) as LinearLayout
        println("tags " + (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text })
        (view(R.id.chooser_search_field) as EditText).setText("oa")
        click(R.id.chooser_search_apply)
        await { texts(R.id.chooser_items) == listOf("Oak") }
        click(R.id.chooser_apply_to)
        await { texts(R.id.chooser_targets_list).isNotEmpty() }
        println("targets " + texts(R.id.chooser_targets_list))
        clickRow(R.id.chooser_targets_list, "Sofa: Front")
        clickRow(R.id.chooser_targets_list, "Copy: Front")
        click(R.id.chooser_apply_to)
        await { texts(R.id.chooser_items) == listOf("Oak") }
        clickRow(R.id.chooser_items, "Oak")
        println("applied " + listOf(setup.configuration, other).map { c -> c.themeInstance().let { t -> setup.chooser.shadeConfiguration(setup.info).blockingGet()!!.sections[0].instances[0].let { t.part(it)?.name() } } })
        println("checked " + (0 until list(R.id.chooser_items).count).map { (list(R.id.chooser_items).adapter.getView(it, null, list(R.id.chooser_items)) as android.widget.CheckedTextView).isChecked })
        click(R.id.chooser_rotate)
        println("rotations " + controller.scene.updater.rotations.size + " applied " + controller.scene.updater.applied.map { it.mode })
        click(R.id.chooser_search)
        click(R.id.chooser_search_reset)
        await { texts(R.id.chooser_categories) == listOf("Other", "Woods") }
        println("items after reset " + texts(R.id.chooser_items))
        click(R.id.chooser_open_accessories)
        await { texts(R.id.chooser_items).isNotEmpty() }
        println("acc items " + texts(R.id.chooser_items) + " sections " + (view(R.id.chooser_sections) as LinearLayout).childCount)
        clickRow(R.id.chooser_items, "Lamp")
        click(R.id.chooser_open_themes)
        await { texts(R.id.chooser_items).isNotEmpty() }
        println("themes " + texts(R.id.chooser_items))
        clickRow(R.id.chooser_items, "Urban")
        println("themes " + listOf(setup.configuration, other).map { it.themeInstance().theme()?.name() })
        println("checked " + (0 until list(R.id.chooser_items).count).map { (list(R.id.chooser_items).adapter.getView(it, null, list(R.id.chooser_items)) as android.widget.CheckedTextView).isChecked })
    }
}
