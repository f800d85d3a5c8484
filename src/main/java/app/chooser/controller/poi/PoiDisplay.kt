/*
 * Shared state of the scene's points of interest. Clicks arrive on publish processors, so only
 * current subscribers see them. The panel's expand and enable states go through behavior
 * processors, which replay the latest value to new subscribers. Hiding works by keys: callers
 * change hideRequests and then call refreshVisibility, which recomputes visible.
 */
package app.chooser.controller.poi

import app.scene.points.ConfigPointData
import app.scene.points.PoiData
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.processors.BehaviorProcessor
import io.reactivex.rxjava3.processors.PublishProcessor

/**
 * The points of interest of the scene: the clicks on them, the target shown, the information
 * loaded, and whether they show (not while anything asks them hidden); the states of the chooser's panel follow them.
 */
class PoiDisplay(val controller: PointOfInterestController) {
    enum class Mode { VIEWER, CONFIGURATION }

    val poiClicks = PublishProcessor.create<PoiData>()
    val configPointClicks = PublishProcessor.create<ConfigPointData>()
    var mode = Mode.VIEWER
    var currentTarget: PoiTarget? = null
    var pointOfInformation: PointOfInformation? = null
    /**
     * Any key present hides the points; a key added twice is kept once, so one removal clears it.
     */
    val hideRequests = mutableSetOf<String>()
    var visible = true
    val expandStates = BehaviorProcessor.create<Boolean>()
    val enableStates = BehaviorProcessor.create<Boolean>()

    /** Shows the target to configure: the chooser's panel expands on it, in the configuration mode. */
    fun showTarget(target: PoiTarget, animate: Boolean) {
        currentTarget = target
        mode = Mode.CONFIGURATION
        expandStates.onNext(true)
    }

    /** The points show unless hidden; the chooser's panel is enabled only while they show. */
    fun refreshVisibility() {
        visible = hideRequests.isEmpty()
        enableStates.onNext(visible)
    }

    /**
     * Runs op on the controller given at construction, e.g. with InformationUpdate.
     */
    fun withController(op: (PointOfInterestController) -> Unit) = op(controller)
}
