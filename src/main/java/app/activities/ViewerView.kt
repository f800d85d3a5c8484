/*
 * Runs a ViewerApplication on a libGDX HeadlessApplication at FRAMES_PER_SECOND updates per
 * second. The companion's current keeps one host per process by exiting the previous host. Every
 * viewer call is posted to the host's thread with postRunnable, and results come back to the main
 * thread through the main-looper Handler. Selection events are turned into clicks on the
 * controller's point subjects. Screenshots are requested by TakeScreenshotEvent on the EventBus or
 * by setProjectScreenshot. As a lifecycle observer of the activity, the view pauses and resumes
 * the viewer and, on destroy, unregisters everything and exits the host.
 */
package app.activities

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.widget.Button
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.chooser.controller.AppView
import app.chooser.controller.CaptureUpdateConsumer
import app.chooser.controller.FileResultCallback
import app.chooser.controller.ScreenshotCapture
import app.chooser.controller.SceneFurnitures
import app.chooser.screenshot.ScreenshotType
import app.core.visual.gdx.engine.poi.events.selection.SelectionEvent
import app.core.visual.gdx.engine.poi.events.selection.SelectionEventType
import app.core.visual.gdx.engine.viewer.ViewerApplication
import app.scene.events.EventBus
import app.scene.events.SceneEvent
import app.scene.events.types.TakeScreenshotEvent
import app.scene.points.ConfigPointData
import app.scene.points.ConfigPointMode
import app.scene.points.PoiData
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.database.cache.POICache
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import furniture.objects.SceneFurniture

/**
 * The activity's 3D view: hosts the viewer on libGDX's headless backend (the device's GL surface is the missing host),
 * hands it the taps, and answers the screenshots from its frame. One viewer runs in the process.
 */
class ViewerView(activity: ProjectActivity) : FrameLayout(activity), AppView.Item, LifecycleEventObserver {
    private val application = activity.application as TalrerelApplication
    private val controller = application.controller
    private val main = Handler(Looper.getMainLooper())
    val viewer = ViewerApplication()
    val host: HeadlessApplication
    val scene: SceneFurnitures
    /**
     * One picture is taken per requested count, so a count of 0 takes none.
     */
    private val screenshots: (SceneEvent) -> Unit = { if (it is TakeScreenshotEvent) repeat(it.count) { takePicture() } }

    init {
        // A host still current from an earlier view is stopped here; that view's own ON_DESTROY
        // then sees current changed and leaves the new host alone.
        current?.exit()
        host = HeadlessApplication(viewer, HeadlessApplicationConfiguration().apply { updatesPerSecond = FRAMES_PER_SECOND })
        current = host
        // SceneFurnitures gets the host's postRunnable so its work also runs on the viewer's
        // thread.
        scene = SceneFurnitures(viewer, application.environment, host::postRunnable)
        // The observer is added on the viewer's thread, and each event is posted back to main
        // because publish feeds the controller's subjects.
        host.postRunnable { viewer.scene.selectionModel.state.events.observers.add { event -> main.post { publish(event) } } }
        // From here the controller's scene updates reach this view's scene; ON_DESTROY unsets this
        // only if no newer view has replaced it.
        controller.scene.updater.viewer = scene
        EventBus.instance.listeners.add(screenshots)
        addView(LinearLayout(activity).apply {
            addView(Button(activity).apply {
                setText(R.string.dimensions)
                setOnClickListener { toggleDimensions() }
            })
            addView(Button(activity).apply {
                setText(R.string.save_view)
                setOnClickListener { saveView() }
            })
            addView(Button(activity).apply {
                setText(R.string.screenshot)
                setOnClickListener { controller.screenshots.requestScreenshot(ScreenshotType.SCREENSHOT, null, null, null) }
            })
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
        activity.lifecycle.addObserver(this)
    }

    /**
     * The layout size is handed to the viewer on its own thread.
     */
    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) =
        host.postRunnable { viewer.resize(width, height) }

    /**
     * The event is always consumed, since Android sends the later events of a gesture, including
     * the ACTION_UP that makes a tap, only to a view that consumed the down event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Read now: the event is recycled once handled.
        if (event.action == MotionEvent.ACTION_UP) event.run { val x = x; val y = y; host.postRunnable { viewer.tap(x, y) } }
        return true
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> host.postRunnable { viewer.pause() }
            Lifecycle.Event.ON_RESUME -> host.postRunnable { viewer.resume() }
            // Listeners and the updater link are removed before the host exits, so no event or
            // update reaches a stopped viewer.
            Lifecycle.Event.ON_DESTROY -> {
                EventBus.instance.listeners.remove(screenshots)
                if (controller.scene.updater.viewer === scene) controller.scene.updater.viewer = null
                if (current === host) current = null
                host.exit()
            }
            else -> Unit
        }
    }

    // The selected point of information opens its information; a zone or an assembly location is a configuration point.
    private fun publish(event: SelectionEvent) {
        // An INFORMATION category opens the point's information; a SHADE selection becomes a shade
        // configuration point over the event's zones; anything else becomes an accessory point
        // over the event's name. A missing poiId falls back to the name.
        val points = controller.poiDisplay
        if (event.category == POICache.INFORMATION) points.poiClicks.onNext(PoiData(event.furnitureId, event.poiId))
        else if (event.type == SelectionEventType.SHADE) points.configPointClicks.onNext(
            ConfigPointData(event.poiId ?: event.name, ConfigPointMode.SHADE, event.zoneIds.toList(), event.zoneIds.toList(), event.furnitureId, true))
        else points.configPointClicks.onNext(
            ConfigPointData(event.poiId ?: event.name, ConfigPointMode.ACCESSORY, listOf(event.name), listOf(event.name), event.accessoryId, true))
    }

    // The frame is read on the viewer's thread, saved as a PNG under the app's files, and handed to the capture.
    private fun takePicture() = host.postRunnable {
        val capture = controller.screenshots
        try {
            val pixmap = viewer.readFrame()
            // The file name carries the current time in milliseconds, under the screenshots folder
            // of the environment's save.
            val file = application.environment.saveScreenshot(pixmap, SCREENSHOTS, "screenshot_${System.currentTimeMillis()}.png", true)
            main.post {
                // The pixmap goes to the scene's pictures and the file goes to the capture, both
                // on the main thread.
                scene.pictures.onNext(pixmap)
                FileResultCallback(capture)(file)
            }
        } catch (e: RuntimeException) {
            // Only RuntimeException is caught; the capture's creation error is shown on the main
            // thread.
            main.post { ScreenshotCapture.showCreationError(capture, e) }
        }
    }

    // The dimensions of the selected furniture, or of the whole scene, show; shown, they hide.
    private fun toggleDimensions() = host.postRunnable {
        // The selection's root parent is used, so picking a child part sizes the whole furniture;
        // anything that is not a SceneFurniture gives -1.
        val selected = viewer.selector.selected?.rootParent as? SceneFurniture
        // When dimensions are visible they are hidden with -1; otherwise they are shown for the
        // selected furniture, or for -1 when nothing is selected.
        if (viewer.scene.selectionModel.dimensions.visibility) viewer.selector.showDimensions(-1L, false, true)
        else viewer.selector.showDimensions(selected?.furnitureId ?: -1L, true, false)
    }

    // The camera's pose is saved as the project's user capture; the first one is made here.
    private fun saveView() = host.postRunnable {
        // The pose is read on the viewer's thread, but the project's captures are changed on the
        // main thread.
        val pose = viewer.cameraPose()
        main.post {
            val captures = controller.session.state.project.environment().userCaptures()
            // The first capture has id 1, mode AR and a mask with no content.
            if (captures.isEmpty()) captures.add(BaseCapture(1, Mode3d.AR, BaseCapture.Mask(null)))
            CaptureUpdateConsumer(application.chooser).accept(pose)
        }
    }

    /**
     * This runs on the caller's thread, and Toast needs one with a looper.
     */
    override fun onScreenshotTaken() = Toast.makeText(context, R.string.screenshot_taken, Toast.LENGTH_SHORT).show()

    // Told whether the screenshot is the project's, the view takes it the same way.
    override fun setProjectScreenshot(show: Boolean) = takePicture()

    companion object {
        const val FRAMES_PER_SECOND = 30
        const val SCREENSHOTS = "screenshots"
        private var current: HeadlessApplication? = null
    }
}
