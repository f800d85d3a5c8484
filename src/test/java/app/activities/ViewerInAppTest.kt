/*
 * Exercises the 3D viewer embedded in the project screen, with the sample catalog server and a
 * project named Living that holds furnitures 0 and 1. Every scene read or write goes through
 * onViewer. onViewer runs on the viewer's own thread after its first frame, then drains the main
 * looper so UI updates follow. Taps are built as touch events at projected screen points. The
 * tests cover selection and points, chooser changes to meshes and accessories, saved views,
 * screenshots, and the viewer's teardown with the activity.
 */
package app.activities

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import android.widget.Button
import app.core.visual.gdx.engine.poi.render.mode.RenderMode
import app.core.visual.gdx.engine.viewer.ViewerApplication
import app.math.linear.vector.Vector
import app.viewer.platform.core.android.modules.common.injection.services.ServiceLocator
import app.scene.points.ConfigPointMode
import com.talrerel.osmose.android.decosom.R
import furniture.objects.FurnitureMesh
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File
import render.renderer3d.Renderer3D
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ViewerInAppTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val application = AppStart.application()
    private val controller = application.controller
    /**
     * The sync is awaited as in AppStart.launch, but the controller is kept so that a test can
     * recreate or destroy the activity later.
     */
    private val launch = application.catalogSync.onErrorComplete().blockingAwait().let { Robolectric.buildActivity(ProjectActivity::class.java).setup() }
    private val activity = launch.get().also {
        AppStart.idle()
        // Set after setup and before the project is created, so the creation and choice work that
        // follows runs its computation steps on the calling thread.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        AppStart.createProject(it, "Living")
        AppStart.chooseFurnitures(it, 0, 1)
    }
    private val view = activity.viewerView
    private val viewer: ViewerApplication = view.viewer
    /**
     * The first selected object. The sizes asserted below show that it is the 200-wide sofa, which
     * was chosen first.
     */
    private val sofa = onViewer { viewer.scene.selectionModel.objects[0] }

    @After
    fun reset() = RxJavaPlugins.reset()

    // Runs on the viewer's thread, once it has drawn, then lets the main thread handle what it was posted.
    private fun <T> onViewer(view: ViewerView = this.view, block: () -> T): T {
        // Polls until the viewer reports a drawn frame, so the scene exists before the block runs.
        // This loop has no timeout; only the wait on the task below is bounded.
        while (view.viewer.frames == 0) Thread.sleep(10)
        val task = FutureTask(block)
        // The viewer thread runs posted tasks in order. get rethrows a failure in the block
        // wrapped in ExecutionException, and throws TimeoutException after 5 seconds.
        view.host.postRunnable(task)
        return task.get(5, TimeUnit.SECONDS).also { AppStart.idle() }
    }

    // A tap at the point as shown; the camera's animation it starts is waited for.
    private fun tap(point: () -> Vector) {
        val screen = onViewer { point().let { viewer.camera.project(it.x, it.y, it.z) } }
        // Camera.project gives y counted up from the bottom, while touch y grows downward, hence
        // viewer.height minus screen.y.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { view.onTouchEvent(MotionEvent.obtain(0, 0, it, screen.x, viewer.height - screen.y, 0)) }
        // A tap may start camera tweens. Waiting until the tween manager is empty keeps later
        // reads from seeing a camera still in motion.
        while (onViewer { viewer.controller.tweenManager.size() } > 0) Thread.sleep(20)
    }

    /**
     * first throws NoSuchElementException when the sofa has no point with that id.
     */
    private fun tapPoint(id: String) = tap { sofa.poiList.first { it.poiId == id }.worldPosition }

    private fun button(text: Int): View {
        // Collects the view and all of its descendants depth-first, so a button anywhere under the
        // viewer view is found. first throws when no button has that text.
        fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
        return all(view).first { it is Button && it.text == activity.getString(text) }
    }

    @Test
    fun chosenFurnituresShowAndTapsSelectThemAndTheirPoints() {
        // Sizes follow the choice order: the sofa first, then the desk.
        assertEquals(listOf(Vector(200f, 85f, 90f), Vector(140f, 75f, 70f)), onViewer { viewer.scene.selectionModel.objects.map { it.definition.size } })
        assertEquals(2, onViewer { viewer.registry.findEngine<Renderer3D>(Renderer3D.rendererId).components.size })
        // the camera follows the selection
        tap { sofa.worldBoundingBox.center }
        assertSame(sofa, onViewer { viewer.selector.selected })
        assertTrue(onViewer { ServiceLocator.hasSelection })
        // 100 is half of the sofa's 200 width, checked with a tolerance of 1.
        assertEquals(100f, onViewer { viewer.controller.cameraRig.center.x }, 1f)
        tapPoint("poi-sofa-seat")
        assertEquals("poi-sofa-seat", controller.poiDisplay.pointOfInformation!!.id())
        // Left arm is a configuration point, so tapping it sets the current target, in accessory
        // mode, rather than a point of information.
        tapPoint("Left arm")
        val target = controller.poiDisplay.currentTarget!!
        assertEquals(listOf(ConfigPointMode.ACCESSORY, "Left arm"), listOf(target.info.mode, target.id))

        // The first click shows the sofa's 200, 85 and 90 as label texts; the second click hides
        // the dimensions.
        button(R.string.dimensions).performClick()
        assertArrayEquals(arrayOf("200", "85", "90", " cm"), onViewer { viewer.scene.selectionModel.dimensions.label.texts })
        button(R.string.dimensions).performClick()
        assertFalse(onViewer { viewer.scene.selectionModel.dimensions.visibility })
    }

    // The chooser screen's rows, once they show the text
    private fun clickRow(id: Int, text: String) {
        val list = activity.findViewById<AdapterView<*>>(id)!!
        // A row's text is the row itself when it is a TextView, otherwise its
        // chooser_category_name child. The rows are rebuilt from the adapter on every check.
        fun index() = (0 until list.count).indexOfFirst { list.adapter.getView(it, null, list).let { row -> (row as? TextView) ?: row.findViewById(R.id.chooser_category_name) }?.text == text }
        // Checks up to 300 times, sleeping 10 ms and idling the main looper only while the text is
        // missing, so that loads finishing later can fill the adapter.
        for (wait in 0 until 300) if (index() < 0) Thread.sleep(10).also { AppStart.idle() }
        list.performItemClick(null, index(), 0)
        AppStart.idle()
    }

    @Test
    fun theSceneFollowsTheChooser() {
        val desk = onViewer { viewer.scene.selectionModel.objects[1] }
        click(R.id.chooser_open_shades)
        clickRow(R.id.chooser_items, "Noyer")
        click(R.id.chooser_rotate)
        val mesh = onViewer { desk.mesh as FurnitureMesh }
        assertEquals("Noyer", mesh.shading.name)
        // Choosing Noyer and then rotating leaves the desk's mesh with that shading and exactly
        // one attribute key ending in :rotation.
        assertEquals(1, mesh.attributes.keys.count { it.endsWith(":rotation") })

        click(R.id.chooser_open_accessories)
        clickRow(R.id.chooser_items, "Lampe")
        // the lamp stands at the desk top's anchor
        assertTrue(Vector(40f, 75f, 10f).epsilonEquals(onViewer { Vector(desk.accessories[0].worldPosition).subtract(desk.worldPosition) }, 1e-3f))

        // a cushion on the sofa's left arm, then a shade on the cushion's zone, both chosen in "Apply to"
        click(R.id.chooser_apply_to)
        clickRow(R.id.chooser_targets_list, "Canapé: Left arm")
        clickRow(R.id.chooser_items, "Coussin")
        click(R.id.chooser_apply_to)
        click(R.id.chooser_apply_to)
        clickRow(R.id.chooser_targets_list, "Canapé: Left arm")
        clickRow(R.id.chooser_targets_list, "Canapé: Cover")
        click(R.id.chooser_open_shades)
        clickRow(R.id.chooser_items, "Lin gris")
        // The cushion is found on the sofa as accessory 701, and its mesh carries the Lin gris
        // shade.
        assertEquals("Lin gris", onViewer { (sofa.findAccessory(701)!!.mesh as FurnitureMesh).shading.name })

        // the screen made anew: its viewer has the desk's rotation again
        launch.recreate()
        // recreate gives a new activity and viewer view, so onViewer is pointed at the new view
        // and waits for that viewer's own first frame.
        val reloaded = launch.get().viewerView
        assertEquals(1, onViewer(reloaded) { (reloaded.viewer.scene.selectionModel.objects[1].mesh as FurnitureMesh).attributes.keys.count { it.endsWith(":rotation") } })
    }

    private fun click(id: Int) = activity.findViewById<View>(id)!!.performClick().also { AppStart.idle() }

    @Test
    fun capturesSavedFromTheViewer() {
        // a saved view is shown in AR, where the settings offer it
        application.getSharedPreferences("settings", 0).edit().putStringSet("MODES", setOf("AR")).commit()
        // commit writes the preference synchronously, so the save already sees AR as the only
        // mode.
        button(R.string.save_view).performClick()
        // An empty block returns only after the viewer thread has run everything posted before it,
        // including the save's work.
        onViewer { }
        assertEquals(RenderMode.RENDER_MODE_AR, onViewer { viewer.selector.renderMode })
        // The first saved capture's camera z matches the viewer camera's z within 1e-3.
        assertEquals(onViewer { viewer.camera.position.z }, controller.session.state.project.environment().userCaptures().first()!!.cameraPosition().z, 1e-3f)

        // the user's screenshot, saved from the viewer's frame; a second tap while it runs is dropped
        repeat(2) { button(R.string.screenshot).performClick() }
        // The screenshot is made off the main thread, so this waits up to 300 viewer round trips
        // of 10 ms for its toast.
        for (wait in 0 until 300) if (ShadowToast.getTextOfLatestToast() == null) onViewer { Thread.sleep(10) }
        assertEquals(activity.getString(R.string.screenshot_taken), ShadowToast.getTextOfLatestToast())
        // A single file in the screenshots folder shows that the second tap saved nothing more.
        assertEquals(1, File(application.filesDir, ViewerView.SCREENSHOTS).list()!!.size)

        // the viewer goes with the activity
        launch.pause().stop().destroy()
        // After pause, stop and destroy, the scene updater holds no viewer.
        assertNull(controller.scene.updater.viewer)
    }
}
