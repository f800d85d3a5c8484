/*
 * Applied to an event, sets its action to the part selection name and records part type, part id
 * and furniture id, replacing earlier values under those keys.
 */
package app.chooser.main.analytics

import app.chooser.main.analytics.event.AnalyticsEvent
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Furniture

/** Fills the event of a part chosen for a furniture. */
class PartSelectionInit(
    private val events: Analytics.Events,
    private val part: BasePart<*, *>,
    private val furniture: Furniture?
) : (AnalyticsEvent) -> Unit {
    override fun invoke(event: AnalyticsEvent) {
        event.action = events.partSelection
        // A part without a type, or an event without a furniture, stores null under the key.
        event.values["part_type"] = part.partType()?.name
        event.values["part_id"] = part.id()
        event.values["furniture_id"] = furniture?.id
    }
}
