package app.chooser.controller.poi

import com.talrerel.osmose.core.model.objects.server.PointOfInformation

/** Stand-in for the panel of the device's screen that shows a point of information: it keeps what it shows. */
class PointOfInterestController {
    var shown: PointOfInformation? = null

    class InformationUpdate(val display: PoiDisplay) : (PointOfInterestController) -> Unit {
        override fun invoke(controller: PointOfInterestController) {
            controller.shown = display.pointOfInformation
        }
    }
}
