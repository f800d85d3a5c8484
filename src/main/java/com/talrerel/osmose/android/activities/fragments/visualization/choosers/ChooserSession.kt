/*
 * Holds the state the chooser fragments share through the application. The applied search is not
 * stored here: search reads it from the scene for target on each access, and changeSearch writes
 * it there and then calls onSearchChanged, which Chooser_Base points at its reload.
 * displayedSearch is the panel's separate working search: applySearch pushes it to the scene,
 * resetDisplayedSearch pulls the applied one back, and resetSearch empties both.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import app.chooser.controller.MainController
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch

/**
 * What the chooser screens share: the configuration and targets chosen, the applied search (the scene's
 * search for the open chooser's [target]) and the one the search panel shows.
 */
class ChooserSession {

    /**
     * configuration forwards to the controller and stores nothing; only targets is kept here.
     */
    class State {
        /** The controller's current configuration. */
        var configuration: Configuration?
            get() = MainController.instance().currentConfiguration
            set(value) {
                MainController.instance().currentConfiguration = value
            }
        /**
         * Chosen targets of any type; readers keep only the ConfigurableTarget entries.
         */
        var targets: List<Any>? = null
    }

    private val state = State()
    var isSearchVisible = false
        private set
    var target: PartLoadingInfo? = null
    var onSearchChanged: (() -> Unit)? = null
    /**
     * Read anew on each access; without a target it is a new empty search, so changes made to that
     * instance are lost.
     */
    val search: ShadeSearch
        get() = target?.let { MainController.instance().scene.shadeSearch(it) } ?: ShadeSearch()
    /**
     * Edited through the search field; the scene sees it only after applySearch.
     */
    var displayedSearch = ShadeSearch()
        private set

    fun state() = state

    fun setSearchVisible(visible: Boolean) {
        isSearchVisible = visible
    }

    /**
     * Pushes the result of displayedSearch.copy() to the scene for the current target, then
     * notifies.
     */
    fun applySearch() = changeSearch(displayedSearch.copy())

    fun resetDisplayedSearch() {
        displayedSearch = search.copy()
    }

    /**
     * The panel and the applied search each get their own new empty search.
     */
    fun resetSearch() {
        displayedSearch = ShadeSearch()
        changeSearch(ShadeSearch())
    }

    /**
     * Without a target the scene is left alone, but the listener still runs, so the open chooser
     * still reloads.
     */
    private fun changeSearch(search: ShadeSearch) {
        target?.let { MainController.instance().scene.setShadeSearch(it, search) }
        onSearchChanged?.invoke()
    }
}
