/*
 * Maps a chooser section to a pair of that section and the accessories found for all its part
 * instances. Each instance gets one repository query, by its location and compatibility, with
 * LoadDepth.NOTHING.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.data.DataManager
import app.data.loading.LoadDepth
import app.model.ValuePair
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.functions.Function

class SectionPartsLoader(
    val configuration: Configuration
) : Function<ChooserSection, ValuePair<ChooserSection, MutableList<Accessory>>> {
    override fun apply(entry: ChooserSection): ValuePair<ChooserSection, MutableList<Accessory>> {
        // An entry with no instances makes reduce throw, and the first instance's list is changed
        // in place by addAll.
        // the accessory lists of all part instances are merged into the first one
        return ValuePair(entry, entry.instances.map {
            // DataManager.instance must be set or the !! throws; e.g. instances finding [a] and
            // [b, c] give [a, b, c].
            DataManager.instance!!.accessoryRepository().findAccessories(configuration, it.location(), it.compatibility(), LoadDepth.NOTHING)
        }.reduce { acc, list -> acc.apply { addAll(list) } })
    }
}
