/*
 * The scope of a furniture lookup; its only value covers all locations.
 */
package app.data.query

/**
 * Where a furniture is looked for.
 */
enum class LocationScope {
    ALL_LOCATIONS
}
