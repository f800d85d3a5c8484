/*
 * Consumer for a loaded point of information: it stores the value on the POI display, then passes
 * the display's controller an information update built from that display.
 */
package app.chooser.controller

import app.chooser.controller.poi.PointOfInterestController
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.functions.Consumer

/** Stores the loaded [PointOfInformation] and refreshes the points-of-interest controller. */
class PointOfInformationHandler<T : Any>(
    val handler: PoiClickHandler
) : Consumer<T> {
    override fun accept(t: T) {
        val poi = handler.controller.poiDisplay
        poi.pointOfInformation = t as PointOfInformation?
        poi.withController(PointOfInterestController.InformationUpdate(poi))
    }
}
