package core.controller.tracking.events

enum class AnalyticsEvent {
    RATING_BAD
}
