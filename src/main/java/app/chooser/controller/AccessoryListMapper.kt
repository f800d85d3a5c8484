package app.chooser.controller

import app.data.DataManager
import app.data.loading.LoadDepth
import app.model.ValuePair
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import io.reactivex.rxjava3.functions.Function

class AccessoryListMapper(
    val owner: AccessoryTask,
    val configuration: Configuration
) : Function<Any, Any> {
    override fun apply(item: Any): Any {
        // Each pair holds a SectionEntry first and its accessory list second.
        val list = item as List<ValuePair<*, *>>
        // The first pass flattens every list, so the data is loaded before any section item is
        // built.
        val arrayList = ArrayList<Any?>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            arrayList.addAll(iterator.next().second as List<*>)
        }
        // all accessories of all sections are loaded at once
        DataManager.instance!!.accessoryRepository().loadAccessoryData(arrayList, configuration.requireCatalog(), LoadDepth.ALL)
        val arrayList2 = ArrayList<Any?>()
        // Read once, so every section item gets the same setting.
        val areAccessoryCategoriesDisplayedInChoosers = ModelConfiguration.areAccessoryCategoriesDisplayedInChoosers
        val iterator2 = list.iterator()
        while (iterator2.hasNext()) {
            val pair = iterator2.next()
            // Items keep the input order of sections.
            arrayList2.add(
                owner.controller.createSectionItem(
                    pair.first as ChooserItems.SectionEntry,
                    pair.second as List<*>,
                    false,
                    areAccessoryCategoriesDisplayedInChoosers,
                    null
                )
            )
        }
        return io.reactivex.rxjava3.core.Flowable.fromIterable(arrayList2)
    }
}
