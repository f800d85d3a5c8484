/*
 * Turns a list of section and accessory-list pairs into a stream of per-section category results.
 * apply first gathers the accessories of every pair into one list and loads their data in a single
 * repository call, at full depth, against the configuration's catalog. It then builds one
 * SectionCategories per pair through the owner's controller, keeping the input order, and emits
 * them with Flowable.fromIterable.
 */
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
        // Each pair holds a ChooserSection first and its accessory list second.
        // The first pass flattens every list, so the data is loaded before any section item is
        // built.
        val accessories = ArrayList<Any?>()
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            accessories.addAll(iterator.next().second)
        }
        // all accessories of all sections are loaded at once
        DataManager.instance!!.accessoryRepository().loadAccessoryData(accessories, configuration.requireCatalog(), LoadDepth.ALL)
        val sectionCategories = ArrayList<PartChooserController.SectionCategories>()
        // Read once before the loop, so every section is built with the same display setting.
        val areAccessoryCategoriesDisplayedInChoosers = ModelConfiguration.areAccessoryCategoriesDisplayedInChoosers
        val pairIterator = list.iterator()
        while (pairIterator.hasNext()) {
            val pair = pairIterator.next()
            sectionCategories.add(
                owner.controller.buildCategories(
                    pair.first,
                    pair.second,
                    false,
                    areAccessoryCategoriesDisplayedInChoosers,
                    null
                )
            )
        }
        // An empty input gives an empty Flowable that completes at once, but loadAccessoryData is
        // still called with an empty list first.
        return Flowable.fromIterable(sectionCategories)
    }
}
