package app.chooser.controller

import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory

/** Keeps only the parts of the selected category, when one is selected and present. */
class CategoryPartFilter(val partsByCategory: Map<*, ChooserModel.CategoryParts>) :
    (AppController) -> Collection<ChooserModel.CategoryParts> {
    override fun invoke(r: AppController): Collection<ChooserModel.CategoryParts> {
        val selected: PartCategory? = r.chooser.selectedCategory()
        // With no selection, or a selected category missing from the map, every entry is returned.
        if (selected != null) {
            for (entry in partsByCategory.values) {
                val category = entry.category
                if (category != null && category.id == selected.id) return listOf(entry)
            }
        }
        return partsByCategory.values
    }
}
