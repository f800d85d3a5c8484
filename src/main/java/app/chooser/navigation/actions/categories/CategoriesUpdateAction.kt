package app.chooser.navigation.actions.categories

import java.util.ArrayList

/**
 * Apply the [CategoriesUpdateAction.items].
 * @param items List of categories.
 */
class CategoriesUpdateAction(
    val owner: CategoriesLoadCallback,
    val items: ArrayList<Any>
) : () -> Unit {
    override fun invoke() {
        // Passes the whole update to ConfigurationPhotoStyleUpdateAction through the outer
        // chooser's withViews.
        owner.outer.withViews(ConfigurationPhotoStyleUpdateAction(this))
    }
}
