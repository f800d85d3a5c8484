/*
 * Hands a loaded category list to a new CategoriesUpdateAction built from this callback, so the
 * action can reach the chooser and the selection the callback carries.
 */
package app.chooser.navigation.actions.categories

import app.chooser.controller.ChooserConfigurator.ChooserCategory
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base

/** Shows loaded categories in the chooser, in the photo style of the [selection]. */
class CategoriesLoadCallback(val outer: Chooser_Base, val selection: Map<*, ChooserCategory>) : (List<ChooserCategory>) -> Unit {
    /**
     * The categories are copied into a new ArrayList of Any before the action is built and run at
     * once, so the action never holds the caller's list.
     */
    override fun invoke(categories: List<ChooserCategory>) = CategoriesUpdateAction(this, ArrayList<Any>(categories))()
}
