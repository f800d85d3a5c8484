/*
 * Runs with the chooser views to finish a category update. It may append a trailing item, picks
 * the adapter's photo style from the selection, then gives the item list to the adapter. The list
 * belongs to the CategoriesUpdateAction and is changed in place before setItems, so an appended
 * item is part of what the adapter shows.
 */
package app.chooser.navigation.actions.categories

import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import app.chooser.controller.ChooserConfigurator
import app.util.PhotoStyle

/** Apply the [PhotoStyle] of the selected categories, then show [CategoriesUpdateAction.items]. */
class ConfigurationPhotoStyleUpdateAction(
    private val owner: CategoriesUpdateAction
) : (Chooser_Base.Context) -> Unit {
    override fun invoke(context: Chooser_Base.Context) {
        // A trailing Item is appended only when the toolbox is visible and there is at least one
        // category, so an empty list stays empty. It is built with true, the current column count
        // and the context's compact flag.
        if (owner.owner.outer.toolboxVisible.value as Boolean
            && !owner.items.isEmpty()) {
            owner.items.add(
                owner.owner.outer.adapter!!.Item(
                    true,
                    owner.owner.outer.columnCount.value as Int,
                    context.compact
                )
            )
        }
        // With no selection, the adapter keeps whatever photo style it already had.
        if (!owner.owner.selection.isEmpty()) {
            owner
                .owner
                .outer
                .adapter!!
                .photoStyle =
                    owner.owner.selection.values.first()
                        .let { category ->
                            val configuration = owner
                                .owner
                                .outer
                                .session!!
                                .state()
                                .configuration!!
                            // The style comes from the first selected category: its part category's own
                            // style, else the catalog default for shades or accessories, else
                            // FIT_CENTER.
                            category.partCategory?.photoStyle(false)
                                ?: (if (category.kind ==
                                        ChooserConfigurator.ChooserCategory.Kind.SHADES) {
                                        configuration.catalog()?.shadeCategoriesPhotoStyle()
                                    } else {
                                        configuration.catalog()?.accessoryCategoriesPhotoStyle()
                                    })
                                ?: PhotoStyle.FIT_CENTER
                        }
        }
        // Runs whether or not the style changed, so the items are always applied.
        owner
            .owner
            .outer
            .adapter!!
            .setItems(owner.items)
    }
}
