/*
 * Tests the point-of-interest display that the controller exposes. It feeds clicks straight into
 * the display's poiClicks and configPointClicks streams rather than tapping the 3D view. Each test
 * starts from a launched project named Flat with furnitures 0 and 1 chosen, so configuration ids 1
 * and 2 exist. It checks both the display's state and the panel views the display fills.
 */
package app.activities

import android.view.View
import android.widget.TextView
import app.chooser.controller.poi.PoiDisplay
import app.chooser.controller.poi.PoiTarget
import app.scene.points.ConfigPointData
import app.scene.points.ConfigPointMode
import app.scene.points.PoiData
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreenPartsTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val controller = AppStart.application().controller
    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity and
     * project.
     */
    private val activity = AppStart.launch().also { AppStart.createProject(it, "Flat"); AppStart.chooseFurnitures(it, 0, 1) }

    init {
        // Kotlin runs initializers in declaration order, so this takes effect only after the
        // activity above is set up. From then on, computation work runs on the calling thread, and
        // a click is handled before onNext returns.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        // Both the scheduler handler and the configurator flag are static, so they are restored
        // here to keep them from reaching later tests.
        RxJavaPlugins.reset()
        ModelConfiguration.isConfiguratorInAppPoiEnabled = false
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    @Test
    fun clickedPointsShowTheirInformationAndTarget() {
        val display = controller.poiDisplay
        assertFalse(activity.findViewById<View>(R.id.poi_panel)!!.isShown)
        // Point poi-sofa-seat of configuration 1 opens the panel and fills its title and text.
        display.poiClicks.onNext(PoiData(1, "poi-sofa-seat"))
        assertTrue(activity.findViewById<View>(R.id.poi_panel)!!.isShown)
        assertEquals(listOf("Assise", "Assise en mousse, housse amovible."), listOf(text(R.id.poi_panel_title), text(R.id.poi_panel_text)))
        // a point of an unknown configuration, or without information, shows nothing new
        display.poiClicks.onNext(PoiData(9, "poi-desk-top"))
        display.poiClicks.onNext(PoiData(2, "none"))
        assertEquals("Assise", text(R.id.poi_panel_title))
        // a click that fails is shown, and the next clicks are still handled
        controller.configurations.add(Configuration(5, "Bare", null))
        display.poiClicks.onNext(PoiData(5, "poi-desk-top"))
        assertEquals("No catalog for configuration 5", ShadowToast.getTextOfLatestToast())
        display.poiClicks.onNext(PoiData(2, "poi-desk-top"))
        assertEquals("Plateau", text(R.id.poi_panel_title))

        val point = ConfigPointData("c1", ConfigPointMode.SHADE, listOf("z1"), listOf("Front"), 100, true)
        display.configPointClicks.onNext(point)
        assertEquals(PoiTarget.Type.TARGET_CONFIG_POINT, display.currentTarget!!.type)
        // Outside the configurator, a click targets the point without swapping configuration, and
        // the project content stays shown.
        assertFalse(display.currentTarget!!.swapConfiguration)
        assertEquals(PoiDisplay.Mode.CONFIGURATION, display.mode)
        assertTrue(activity.findViewById<View>(R.id.project_content)!!.isShown)
        // in the configurator, the target narrows to what the current one shows
        ModelConfiguration.isConfiguratorInAppPoiEnabled = true
        // The current target is set to the accessories of c0 with an empty list, reusing the
        // previous target's info. The same point click afterwards keeps the accessories type.
        display.showTarget(PoiTarget(PoiTarget.Type.TARGET_CONFIG_POINT_ACCESSORIES, "c0", listOf(), false, display.currentTarget!!.info), false)
        display.configPointClicks.onNext(point)
        assertEquals(PoiTarget.Type.TARGET_CONFIG_POINT_ACCESSORIES, display.currentTarget!!.type)
        assertEquals(listOf("Front"), display.currentTarget!!.info.targetNames)
        assertTrue(display.currentTarget!!.swapConfiguration)
    }
}
