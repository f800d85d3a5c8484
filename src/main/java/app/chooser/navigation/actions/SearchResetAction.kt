/*
 * Resets search in two steps: it first runs SearchButtonsSetupAction with showPanel set to true
 * through withViews, then clears the session's search state.
 */
package app.chooser.navigation.actions

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/** Reset search. */
class SearchResetAction(
    private val host: NavigationSearchHolder
) : (ChooserNavigation_Base.NavigationContext) -> Unit {
    /**
     * The session must be non-null here, or the !! below throws.
     */
    override fun invoke(context: ChooserNavigation_Base.NavigationContext) {
        // Close displayed search.
        host.outer.withViews(SearchButtonsSetupAction(navigation = host.outer, showPanel = true))

        // Reset state.
        host.outer.session!!.resetSearch()
    }
}
