/*
 * One listener serves both search buttons, told apart by which; any value other than 0 resets.
 */
package app.chooser.navigation.actions

import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/** The search panel's buttons: 0 applies the displayed search and closes the panel, 1 resets the search. */
class SearchClickListener(private val which: Int, private val setup: SearchButtonsSetupAction) : View.OnClickListener {
    override fun onClick(view: View) {
        val navigation = setup.navigation
        if (which == 0) {
            // Without a session nothing is applied, but the panel still closes.
            navigation.session?.applySearch()
            ChooserNavigation_Base.toggleSearchPanel(navigation, false, false)
        } else {
            // Resetting leaves the panel open.
            navigation.withViews(SearchResetAction(NavigationSearchHolder(navigation)))
        }
    }
}
