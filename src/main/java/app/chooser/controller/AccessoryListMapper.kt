package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.data.DataManager
import app.data.loading.LoadDepth
import app.model.ValuePair
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

class AccessoryListMapper(
    val owner: PartChooserController.AccessoryResultLoader,
    val configuration: Configuration
) : Function<List<ValuePair<ChooserSection, MutableList<Accessory>>>, Flowable<PartChooserController.SectionCategories>> {
    override fun apply(list: List<ValuePair<ChooserSection, MutableList<Accessory>>>): Flowable<PartChooserController.SectionCategories> {
        // Each pair holds a SectionEntry first and its accessory list second.
        // The first pass flattens every list, so the data is loaded before any section item is
        // built.
        val arrayList = ArrayList<Any?>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            arrayList.addAll(iterator.next().second as List<*>)
        }
        // all accessories of all sections are loaded at once
        DataManager.instance!!.accessoryRepository().loadAccessoryData(arrayList, configuration.requireCatalog(), LoadDepth.ALL)
        val arrayList2 = ArrayList<PartChooserController.SectionCategories>()
        // Read once, so every section item gets the same setting.
        val areAccessoryCategoriesDisplayedInChoosers = ModelConfiguration.areAccessoryCategoriesDisplayedInChoosers
        val iterator2 = list.iterator()
        while (iterator2.hasNext()) {
            val pair = iterator2.next()
            // Items keep the input order of sections.
            arrayList2.add(
                owner.controller.buildCategories(
                    pair.first,
                    pair.second,
                    false,
                    areAccessoryCategoriesDisplayedInChoosers,
                    null
                )
            )
        }
        return Flowable.fromIterable(arrayList2)
    }
}
