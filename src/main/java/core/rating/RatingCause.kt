/*
 * Each cause carries the key it is reported under in analytics.
 */
package core.rating

/** Why a user rates the app badly. */
enum class RatingCause(val analyticsKey: String) {
    OTHER("other")
}
