/*
 * Receives the loaded targets, wraps each one in a TargetItem of the targets adapter, and posts a
 * ChooserTargetsRunnable to the adapter's list view to apply them.
 */
package app.chooser.navigation.actions.targets

import app.ui.lists.ChooserTargetsRunnable
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import io.reactivex.rxjava3.functions.Consumer

/** Successfully got [ConfigurableTarget]s. Apply them to the UI. */
class ConfigurableTargetsConsumer(
    private val owner: ConfigurableTargetsSubscription
) : Consumer<List<ConfigurableTarget<*>>> {
    override fun accept(targets: List<ConfigurableTarget<*>>) {
        // If there is no adapter, the result is dropped.
        val adapter = owner.targets.adapter ?: return
        val items = targets.map { adapter.TargetItem(it) }.toMutableList()
        adapter.listView.post(ChooserTargetsRunnable(adapter, items))
    }
}
