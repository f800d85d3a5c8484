/*
 * Gives each screenshot kind two flags: PROJECT sets both to true and SCREENSHOT sets neither.
 */
package app.chooser.screenshot

/** What a screenshot is taken for: shown to the user, or saved with the project, taken of its configurations. */
enum class ScreenshotType(val isProjectScreenshot: Boolean, val isAutomatic: Boolean) {
    SCREENSHOT(false, false),
    PROJECT(true, true)
}
