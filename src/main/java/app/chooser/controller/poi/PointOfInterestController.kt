/*
 * Writes a point of information into the panel of the activity on screen through
 * AppController.onScreen, skipping any view it doesn't find; InformationUpdate shows what a
 * PoiDisplay holds.
 */
package app.chooser.controller.poi

import android.view.View
import android.widget.TextView
import app.chooser.controller.AppController
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.server.PointOfInformation

/** The information panel of the activity on screen: the point of information's title and text, hidden when none. */
class PointOfInterestController {
    /**
     * With null, the panel is gone and both texts are set to null.
     */
    fun show(information: PointOfInformation?) = AppController.onScreen {
        it.findViewById<View>(R.id.poi_panel)?.visibility = if (information == null) View.GONE else View.VISIBLE
        it.findViewById<TextView>(R.id.poi_panel_title)?.text = information?.title()
        it.findViewById<TextView>(R.id.poi_panel_text)?.text = information?.text()
    }

    /**
     * The display is read when invoked, not when built, so the latest point of information shows.
     */
    class InformationUpdate(val display: PoiDisplay) : (PointOfInterestController) -> Unit {
        override fun invoke(controller: PointOfInterestController) {
            controller.show(display.pointOfInformation)
        }
    }
}
