/*
 * Shows or hides the search panel of a navigation context. Showing needs both showSearch and
 * search enabled: the session marks search visible, the content animates out and the panel
 * animates in. Every other case takes the hide path. There, the displayed search is reset unless
 * instant, the keyboard is hidden, search is marked hidden, the content animates back and the
 * panel slides to the bottom.
 */
package app.chooser.navigation.actions

import app.ui.AnimationMode
import app.ui.KeyboardHelper
import app.ui.PanelAnimation
import app.ui.ViewAnimator
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base

/**
 * Slide up/down the search panel.
 * @param showSearch `true`: show search panel.
 * @param instant `true`: don't animate.
 */
class ToggleSearchPanelAction(
    private val navigation: ChooserNavigation_Base,
    private val showSearch: Boolean,
    private val instant: Boolean
) : (ChooserNavigation_Base.NavigationContext) -> Unit {
    override fun invoke(context: ChooserNavigation_Base.NavigationContext) {
        // With search disabled, even a showSearch request falls through to the hide path.
        if (showSearch && navigation.config().search.enabled) {
            // Show search panel.
            navigation.session?.setSearchVisible(true)
            context.setContentVisible(
                false,
                AnimationMode.ANIMATE
            )
            ViewAnimator(context.searchPanel, PanelAnimation.FROM_SIDE_VERTICAL, null)
                .start()
        } else {
            // Hide search panel.
            if (navigation.config().search.enabled && !instant) {
                // Reset displayed search.
                navigation.session!!.resetDisplayedSearch()
            }
            KeyboardHelper.hide(navigation.requireActivity().getCurrentFocus())
            navigation.session?.setSearchVisible(false)
            context.setContentVisible(true, AnimationMode.ANIMATE)

            // Hide.
            ViewAnimator(context.searchPanel, PanelAnimation.TO_THE_BOTTOM, null)
                .apply {
                    if (instant) {
                        // Only the hiding animation honours instant; showing always animates.
                        this.setMode(AnimationMode.INSTANT)
                    }
                }
                .start()
        }
    }
}
