package app.chooser.controller.poi

import app.scene.points.ConfigPointData
import app.scene.points.PoiData
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.processors.PublishProcessor

/**
 * The points of interest of the scene: the clicks on them, the target shown, the information
 * loaded, and whether they show (not while anything asks them hidden).
 */
class PoiDisplay(val controller: PointOfInterestController) {
    enum class Mode { VIEWER, CONFIGURATION }

    val poiClicks = PublishProcessor.create<PoiData>()
    val configPointClicks = PublishProcessor.create<ConfigPointData>()
    var mode = Mode.VIEWER
    var currentTarget: PoiTarget? = null
    var pointOfInformation: PointOfInformation? = null
    val hideRequests = mutableSetOf<String>()
    var visible = true

    fun showTarget(target: PoiTarget, animate: Boolean) {
        currentTarget = target
    }

    fun refreshVisibility() {
        visible = hideRequests.isEmpty()
    }

    fun withController(op: (PointOfInterestController) -> Unit) = op(controller)
}
