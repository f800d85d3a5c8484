/*
 * ViewAnimator shows the panel for FROM_SIDE_VERTICAL and hides it for TO_THE_BOTTOM.
 */
package app.ui

/** How a panel moves: in from below, or out to the bottom. */
enum class PanelAnimation {
    FROM_SIDE_VERTICAL,
    TO_THE_BOTTOM
}
