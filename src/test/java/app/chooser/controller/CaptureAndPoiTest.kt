/*
 * Tests the chooser controller's screenshot capture and the consumers that feed it. A request
 * moves the capture into WAITING_RESULT, shows the SCREENSHOT fragment and task text, hides the
 * points of interest and disables the project content; receiving a file reverses all of that. Each
 * instance launches a two-sofa project, replaces the controller's view with an object that records
 * screenshot callbacks, and routes scene events into a list. Rx computation and io work runs on
 * trampoline schedulers, and reset puts back the schedulers, listeners and both configuration
 * switches after each test.
 */
package app.chooser.controller

import app.activities.AppStart
import app.activities.ProjectActivity
import app.chooser.controller.ScreenshotCapture.CaptureState
import com.talrerel.osmose.android.decosom.R
import app.chooser.screenshot.ScreenshotType
import app.chooser.view.actions.ActionType
import app.core.AppServices
import app.export.scripts.ExportManager
import app.menu.ScriptKind
import app.model.geometry.Vec3
import app.scene.events.EventBus
import app.scene.events.SceneEvent
import app.scene.events.types.TakeScreenshotEvent
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.GdxNativesLoader
import com.badlogic.gdx.files.FileHandle
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import render.camera.CameraPose
import render.scene.MaskLoader
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CaptureAndPoiTest {
    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    private val application = AppStart.application()
    private val activity = AppStart.launch().also { AppStart.createProject(it, "Living", "Two sofas"); AppStart.chooseFurnitures(it, 0) }
    private val controller = application.controller
    private val capture = controller.screenshots
    /**
     * Runs pending main-looper tasks first, because fragment transactions are committed
     * asynchronously, then reports whether a fragment with that tag is attached.
     */
    private fun shown(tag: String) = shadowOf(android.os.Looper.getMainLooper()).idle().let { activity.supportFragmentManager.findFragmentByTag(tag) != null }
    private fun view(id: Int) = activity.findViewById<android.view.View>(id)!!
    private fun text(id: Int) = activity.findViewById<android.widget.TextView>(id)!!.text.toString()
    /**
     * flags collects every setProjectScreenshot argument and taken counts onScreenshotTaken calls
     * made on the replacement view.
     */
    private val flags = ArrayList<Boolean>()
    private var taken = 0
    private val events = ArrayList<SceneEvent>()

    init {
        controller.view = object : AppView {
            override fun reload() = Unit
            override val items = listOf(object : AppView.Item {
                override fun onScreenshotTaken() { taken++ }
                override fun setProjectScreenshot(show: Boolean) { flags.add(show) }
            })
        }
        // The screenshots asked for here are answered by the test, not by the activity's viewer, ready once it has drawn.
        EventBus.instance.listeners.clear()
        EventBus.instance.listeners.add { events.add(it) }
        // Polls every 10 ms until the viewer reports at least one drawn frame; the loop has no
        // upper bound.
        while (activity.viewerView.viewer.frames == 0) Thread.sleep(10)
        // Trampoline schedulers run the capture's Rx work on the test thread, so each assertion
        // sees the finished result without waiting.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        // Restores the default schedulers so the trampoline handlers do not carry over into other
        // test classes.
        RxJavaPlugins.reset()
        EventBus.instance.listeners.clear()
        ModelConfiguration.areInternalScreenshotsEnabled = false
        ModelConfiguration.isConfiguratorInAppPoiEnabled = false
    }

    /**
     * Writes an empty 2x2 RGBA PNG to a temp file; the libGDX natives are loaded first because
     * Pixmap and PixmapIO use native code.
     */
    private fun png() = File.createTempFile("shot", ".png").also {
        GdxNativesLoader.load()
        PixmapIO.writePNG(FileHandle(it), Pixmap(2, 2, Pixmap.Format.RGBA8888))
    }

    @Test
    fun screenshotIsRequestedTakenAndReceived() {
        capture.requestScreenshot(ScreenshotType.SCREENSHOT, null, null, null)
        assertEquals(CaptureState.WAITING_RESULT, capture.state)
        assertTrue(shown("SCREENSHOT"))
        assertEquals("Taking the screenshot", text(R.id.task_text))
        assertTrue(view(R.id.task_text).isShown)
        assertFalse(controller.poiDisplay.visible)
        assertFalse(view(R.id.project_content).isEnabled)
        // A single false means the project screenshot was hidden once, while the capture waits.
        assertEquals(listOf(false), flags)
        val file = png()
        // Invokes the file callback directly, as the renderer would when it delivers the picture.
        FileResultCallback(capture)(file)
        assertEquals(CaptureState.IDLE, capture.state)
        assertEquals(file, capture.file)
        assertEquals(1, taken)
        assertFalse(shown("SCREENSHOT"))
        assertFalse(view(R.id.task_text).isShown)
        assertTrue(controller.poiDisplay.visible)
        assertTrue(view(R.id.project_content).isEnabled)
        // Exactly one scene event is recorded for the whole request-and-receive cycle.
        assertEquals(1, events.size)
    }

    @Test
    fun screenshotRulesAndErrors() {
        // internal screenshots ask the renderer for one; a second request meanwhile is dropped
        ModelConfiguration.areInternalScreenshotsEnabled = true
        capture.requestScreenshot(ScreenshotType.PROJECT, ActionType.ADD_TO_CART, null, null)
        capture.requestScreenshot(ScreenshotType.SCREENSHOT, null, null, null)
        // Two requests were made but only one TakeScreenshotEvent was posted, and its count is 1.
        assertEquals(1, (events.single() as TakeScreenshotEvent).count)
        val file = png()
        capture.onScreenshotReceived(file)
        // A PROJECT screenshot carrying an action goes to the file saver, paired with ADD_TO_CART,
        // instead of notifying the view, so taken stays 0.
        assertEquals(file to ActionType.ADD_TO_CART, AppServices.fileSaver().saved.last())
        assertEquals(0, taken)
        // a project screenshot without a cart action fails
        capture.requestScreenshot(ScreenshotType.PROJECT, null, null, null)
        // The missing action surfaces as a NullPointerException only when the result arrives, not
        // when the request is made.
        assertThrows(NullPointerException::class.java) { capture.onScreenshotReceived(file) }
        // a result nobody waits for is reported silently and not kept
        val toasts = ShadowToast.shownToastCount()
        capture.updateState(CaptureState.IDLE)
        capture.onScreenshotReceived(png())
        // With the state forced to IDLE the new file is dropped: screenshotFile still holds the
        // earlier file and no toast was added.
        assertSame(file, capture.screenshotFile)
        assertEquals(toasts, ShadowToast.shownToastCount())
        // a failure ends the capture and is shown
        capture.requestScreenshot(ScreenshotType.SCREENSHOT, null, null, null)
        // showCreationError returns the capture to IDLE, removes the fragment and shows the error
        // toast.
        ScreenshotCapture.showCreationError(capture, IllegalStateException("GL"))
        assertEquals(CaptureState.IDLE, capture.state)
        assertFalse(shown("SCREENSHOT"))
        assertEquals("The screenshot could not be created", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun screenshotScriptEndsWithTheScreenshot() {
        // The file is written before runScript so that the export script to run is the one named
        // screenshot_furnitures.
        File(application.filesDir, "script.properties").writeText("scriptName=screenshot_furnitures\n")
        controller.runScript(ScriptKind.APPLICATION_EXPORT)
        assertTrue(controller.exportManager.isRunningScript())
        FileResultCallback(capture)(png())
        assertFalse(shown("SCREENSHOT"))
        assertFalse(controller.exportManager.isRunningScript())
        // The script's result is the screenshot saved as exports/furnitures_1.png, and the view is
        // never told that a screenshot was taken.
        assertEquals(File(application.filesDir, "exports/furnitures_1.png"), controller.exportManager.pendingResult)
        assertEquals(0, taken)
    }

    @Test
    fun captureUpdateKeepsTheCameraPoseAndLoadsTheMask() {
        // Capture 7 in AR mode with a 2x2 PNG mask, added to the project's user captures so that
        // the consumer can find it.
        val room = BaseCapture(7, Mode3d.AR, BaseCapture.Mask(png()))
        controller.session.state.project.environment().userCaptures().add(room)
        val pose = CameraPose(Vector3(1f, 2f, 3f), Vector3(0f, 0f, -1f), Vector3(0f, 1f, 0f))
        // Clearing the loader's mask lets the test tell whether an update loaded it.
        MaskLoader.mask = null
        // The first update copies the pose into capture 7, switches the controller to AR and
        // starts ProjectActivity, but leaves the mask unloaded. It also writes the pose to the
        // captures table, with the up vector as comma-separated floats.
        CaptureUpdateConsumer(application.chooser).accept(pose)
        assertEquals(Vec3(1f, 2f, 3f), room.cameraPosition())
        assertEquals(Mode3d.AR, controller.mode)
        assertNull(MaskLoader.mask)
        assertEquals(ProjectActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        application.database.database.query("SELECT camera_up FROM captures WHERE _id = 7", arrayOf(app.storage.query.TypedCursor.ColumnType.STRING)).use {
            assertTrue(it.moveToNext())
            assertEquals("0.0,1.0,0.0", it.getString(0))
        }
        // the mode stays: the mask is loaded
        CaptureUpdateConsumer(application.chooser).accept(pose)
        // Width 2 matches the PNG written by png(), so the mask came from capture 7.
        assertEquals(2, MaskLoader.mask!!.width)
    }

    @Test
    fun screenshotPixmapBecomesAShadeRequestOfTheProject() {
        // A PROJECT request makes the mapper attach the first configuration and the project's
        // texts; the default request below yields no configuration.
        capture.screenshotRequest = ScreenshotCapture.ScreenshotRequest(ScreenshotType.PROJECT)
        val request = PixmapToShadeMapper(capture).apply(Pixmap(FileHandle(png()))) as app.chooser.search.picture.ShadeRequest
        assertSame(controller.configurations[0], request.configuration)
        // The title and display name both come from the project name, Living, and the detail text
        // from its description, Two sofas.
        assertEquals(listOf("Living", "Living", "Two sofas"), listOf(request.title, request.displayName, request.detailText))
        capture.screenshotRequest = ScreenshotCapture.ScreenshotRequest()
        val manual = PixmapToShadeMapper(capture).apply(Pixmap(2, 2, Pixmap.Format.RGBA8888)) as app.chooser.search.picture.ShadeRequest
        assertNull(manual.configuration)
    }
}
