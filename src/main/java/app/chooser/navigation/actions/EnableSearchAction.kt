/*
 * Marks the navigation's configured search event active when invoked; if the configuration has no
 * search event, nothing happens.
 */
package app.chooser.navigation.actions

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

class EnableSearchAction(
    private val navigation: ChooserNavigation_Base
) : (ChooserNavigation_Base.NavigationContext) -> Unit {
    override fun invoke(context: ChooserNavigation_Base.NavigationContext) {
        navigation.config().searchEvent?.setActive(true)
    }
}
