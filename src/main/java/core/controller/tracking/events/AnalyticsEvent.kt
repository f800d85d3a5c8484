/*
 * The event kinds a Tracker records, each paired with a string value.
 */
package core.controller.tracking.events

enum class AnalyticsEvent {
    RATING_BAD,
    RATING_TEST_LATER,
    RATING_UNHAPPY_ACCEPT
}
