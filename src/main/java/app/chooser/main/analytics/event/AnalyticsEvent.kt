/*
 * Event record whose action and values are filled after creation.
 */
package app.chooser.main.analytics.event

/** An event for the analytics service: its category, action and values. */
class AnalyticsEvent(val category: AnalyticsCategory, var action: String?) {
    /**
     * Insertion-ordered, so values keep the order they were put in.
     */
    val values = LinkedHashMap<String, Any?>()
}
