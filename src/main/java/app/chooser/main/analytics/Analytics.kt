package app.chooser.main.analytics

import app.chooser.main.analytics.event.AnalyticsEvent

/** Stand-in for the analytics service (not part of this program): it keeps the events sent. */
object Analytics {
    class Events {
        val partSelection = "part_selection"
        val themeSelection = "theme_selection"
    }

    val events = Events()
    val sent = ArrayList<AnalyticsEvent>()

    fun send(event: AnalyticsEvent) {
        sent.add(event)
    }
}
