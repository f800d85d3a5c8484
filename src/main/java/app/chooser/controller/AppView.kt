package app.chooser.controller

/**
 * The screen the app controller shows.
 */
interface AppView {
    fun reload()
}
