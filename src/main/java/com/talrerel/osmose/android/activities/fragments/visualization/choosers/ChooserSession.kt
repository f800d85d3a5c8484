package com.talrerel.osmose.android.activities.fragments.visualization.choosers

import app.chooser.controller.MainController
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch

/**
 * What the chooser screens share: the configuration and targets chosen, the applied search and
 * the one the search panel shows.
 */
class ChooserSession {

    class State {
        /** The controller's current configuration. */
        var configuration: Configuration?
            get() = MainController.instance().currentConfiguration
            set(value) {
                MainController.instance().currentConfiguration = value
            }
        var targets: List<Any>? = null
    }

    private val state = State()
    var isSearchVisible = false
        private set
    var search = ShadeSearch()
        private set
    var displayedSearch = ShadeSearch()
        private set

    fun state() = state

    fun setSearchVisible(visible: Boolean) {
        isSearchVisible = visible
    }

    fun applySearch() {
        search = displayedSearch.copy()
    }

    fun resetDisplayedSearch() {
        displayedSearch = search.copy()
    }

    fun resetSearch() {
        search = ShadeSearch()
        displayedSearch = ShadeSearch()
    }
}
