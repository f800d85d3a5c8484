/*
 * Sets an event's action to the theme selection name and records the theme id and the furniture
 * id, which is null when no furniture is given.
 */
package app.chooser.main.analytics

import app.chooser.main.analytics.event.AnalyticsEvent
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Theme

/** Fills the event of a theme chosen for a furniture. */
class ThemeSelectionInit(
    private val events: Analytics.Events,
    private val theme: Theme,
    private val furniture: Furniture?
) : (AnalyticsEvent) -> Unit {
    override fun invoke(event: AnalyticsEvent) {
        event.action = events.themeSelection
        event.values["theme_id"] = theme.id()
        event.values["furniture_id"] = furniture?.id
    }
}
