package app.chooser.controller

import app.data.DataManager
import app.data.loading.LoadDepth
import app.model.ValuePair
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.functions.Function

class PartInstanceListReducer(
    val configuration: Configuration
) : Function<Any, Any> {
    override fun apply(item: Any): Any {
        // An entry with no instances makes reduce throw, and the first instance's list is changed
        // in place by addAll.
        val entry = item as ChooserItems.SectionEntry
        // the accessory lists of all part instances are merged into the first one
        return ValuePair(entry, entry.instances.map {
            DataManager.instance!!.accessoryRepository().findAccessories(configuration, it.location(), it.compatibility(), LoadDepth.NOTHING)
        }.reduce { acc, list -> acc.apply { addAll(list) } })
    }
}
