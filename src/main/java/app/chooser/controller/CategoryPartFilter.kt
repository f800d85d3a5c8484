/*
 * Narrows the category entries to the chooser's selection: the first entry whose part category id
 * equals the selected id comes back alone, and a null selection or no match returns every value.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserCategory
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory

/** Keeps only the parts of the selected category, when one is selected and present. */
class CategoryPartFilter(val partsByCategory: Map<*, ChooserCategory>) :
    (AppController) -> Collection<ChooserCategory> {
    override fun invoke(controller: AppController): Collection<ChooserCategory> {
        val selected: PartCategory<*>? = controller.chooser.selectedCategory()
        if (selected != null) {
            for (entry in partsByCategory.values) {
                val category = entry.partCategory
                // Entries without a part category are skipped, and only ids are compared.
                if (category != null && category.id == selected.id) return listOf(entry)
            }
        }
        return partsByCategory.values
    }
}
