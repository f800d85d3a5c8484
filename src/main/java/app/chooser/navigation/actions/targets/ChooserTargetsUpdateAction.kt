/*
 * Defers applying targets until the chooser views are available. Invoking it hands an
 * ApplyTargetsAction that wraps this object to withViews, which later reads targets, onDone and
 * listener from here.
 */
package app.chooser.navigation.actions.targets

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base

/** Update the UI to display [ChooserTargetsUpdateAction.targets]. */
class ChooserTargetsUpdateAction(
    val targets: List<Any>,
    val onDone: () -> Unit,
    val listener: Chooser_Base.TargetsListener,
    context: Chooser_Base.Context
) : () -> Unit {
    override fun invoke() {
        listener.outer.withViews(
            ApplyTargetsAction(this)
        )
    }
}
