/*
 * Hands a fixed list to the adapter when run, for callers that need a Runnable.
 */
package app.ui.lists

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.TargetsAdapter

/** Shows the targets in the list. */
class ChooserTargetsRunnable(private val adapter: TargetsAdapter, private val items: MutableList<TargetsAdapter.TargetItem>) : Runnable {
    override fun run() = adapter.setItems(items)
}
