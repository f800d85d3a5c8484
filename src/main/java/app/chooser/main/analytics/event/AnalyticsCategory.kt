/*
 * Categories for analytics events; only one exists.
 */
package app.chooser.main.analytics.event

enum class AnalyticsCategory { TALREREL_ACTION }
