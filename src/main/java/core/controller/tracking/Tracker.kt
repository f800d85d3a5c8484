// Stand-in for the tracking (analytics and crash reporting) service: keeps tracked events in memory, sends nothing.
package core.controller.tracking

import core.controller.tracking.events.AnalyticsEvent

class Tracker {
    /**
     * Every tracked event and its value in call order; nothing here removes entries.
     */
    val events = mutableListOf<Pair<AnalyticsEvent, String>>()
    var crashReportingEnabled = false

    fun track(event: AnalyticsEvent, value: String) {
        events.add(event to value)
    }

    companion object {
        private val instance = Tracker()

        @JvmStatic
        fun getInstance() = instance
    }
}
