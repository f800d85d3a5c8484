/*
 * Wraps theme items into section categories holding exactly one category with all items in their
 * order; an empty list still gives one empty category.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserCategory
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import io.reactivex.rxjava3.functions.Function

/** The theme items under one root category, with no section. */
object ThemeListMapper : Function<List<PartChooserItem>, PartChooserController.SectionCategories> {
    override fun apply(items: List<PartChooserItem>): PartChooserController.SectionCategories =
        PartChooserController.SectionCategories().also { result ->
            result.categories.add(ChooserCategory().also { it.items.addAll(items) })
        }
}
