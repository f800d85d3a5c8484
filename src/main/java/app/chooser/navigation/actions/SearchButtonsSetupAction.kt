/*
 * Wires the search buttons of a navigation context and, when showPanel is true, calls
 * toggleSearchPanel with false and true and then shows the content instantly. The whole step is
 * skipped unless the navigation reports isAdded.
 */
package app.chooser.navigation.actions

import app.ui.AnimationMode
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

class SearchButtonsSetupAction(
    val navigation: ChooserNavigation_Base,
    val showPanel: Boolean
) : (ChooserNavigation_Base.NavigationContext) -> Unit {
    override fun invoke(context: ChooserNavigation_Base.NavigationContext) {
        if (navigation.isAdded) {
            if (navigation.config().search.enabled) {
                // Listeners are attached only when search is enabled. The apply button gets 0 and
                // the reset button gets 1, so the shared SearchClickListener can tell them apart.
                context.searchApplyBtn.setOnClickListener(SearchClickListener(0, this))
                context.searchResetBtn.setOnClickListener(SearchClickListener(1, this))
            }
            if (showPanel) {
                ChooserNavigation_Base.toggleSearchPanel(navigation, false, true)
                context.setContentVisible(true, AnimationMode.INSTANT)
            }
        }
    }
}
