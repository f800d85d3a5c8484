/*
 * Stores the targets in the session state, calls onDone, then refreshes the chooser content.
 */
package app.chooser.navigation.actions.targets

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base

/** Apply [ChooserTargetsUpdateAction.targets]. */
class ApplyTargetsAction(
    private val owner: ChooserTargetsUpdateAction
) : (Chooser_Base.Context) -> Unit {
    override fun invoke(context: Chooser_Base.Context) {
        // If the session or its state is null, the targets are dropped, yet onDone and the refresh
        // still run.
        owner.listener.outer.session?.state()?.targets = owner.targets
        owner.onDone()
        context.content().refresh()
    }
}
