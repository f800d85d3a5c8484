/*
 * Events are kept only while enabled. It starts false and changes only when reload reads the
 * stored ANALYTICS_STATE flag, so send drops everything before the first reload.
 */
package app.chooser.main.analytics

import android.content.Context
import app.chooser.main.analytics.event.AnalyticsEvent
import common.config.ConfigurationReader

/** Stand-in for the analytics service (not part of this program): it keeps the events sent and follows the stored consent. */
object Analytics {
    /**
     * Action names the selection initializers write into events.
     */
    class Events {
        val partSelection = "part_selection"
        val themeSelection = "theme_selection"
    }

    val events = Events()
    val sent = ArrayList<AnalyticsEvent>()
    var enabled = false

    fun send(event: AnalyticsEvent) {
        if (enabled) sent.add(event)
    }

    fun reload(context: Context) {
        enabled = ConfigurationReader.getBoolean(context, "ANALYTICS_STATE")
    }
}
