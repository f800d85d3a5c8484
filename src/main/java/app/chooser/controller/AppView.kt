/*
 * The screen the app controller redraws, plus the scene views it lists so each can hear of
 * screenshots.
 */
package app.chooser.controller

/**
 * The screen the app controller shows.
 */
interface AppView {
    fun reload()

    val items: List<Item> get() = emptyList()

    /** A view that shows the scene, told about the screenshots taken of it. */
    interface Item {
        fun onScreenshotTaken()

        fun setProjectScreenshot(show: Boolean)
    }
}
