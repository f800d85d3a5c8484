/*
 * Refills the search panel of the open chooser from two asynchronous loads whose results are
 * observed on the main thread. The result count comes from the configurator's shade or theme
 * count, depending on the chooser type, and goes into the title when it arrives. For shade
 * choosers with a configuration for the loading info's instance id, the shades are loaded again.
 * Their part ids then select the search items whose tags become checkboxes.
 */
package app.chooser.navigation

import android.widget.CheckBox
import android.widget.TextView
import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserType
import app.chooser.controller.MainController
import app.chooser.controller.PartChooserController
import app.chooser.host.ErrorEvent
import app.chooser.services.AppContext
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemMultiple
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal

/** Fills the search panel of the open chooser: the count of its results in the title, and the shades' tags to check. */
class SearchPanelLoader(
    private val navigation: ChooserNavigation_Base,
    private val chooser: ChooserConfiguration,
    private val views: ChooserNavigation_Base.NavigationContext
) : () -> Unit {
    override fun invoke() {
        val controller = MainController.instance()
        val configurator = controller.configurator()
        val count = if (chooser.type == ChooserType.SHADES) configurator.shadeResultCount(chooser) else configurator.themeResultCount(chooser)
        // Blanked first so an earlier count doesn't stay while the new one loads.
        views.searchTitle.text = ""
        count.observeOn(AndroidSchedulers.mainThread()).subscribe({
            views.searchTitle.text = navigation.getString(R.string.search_results, it)
        }, { AppContext.host().handleError(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, it)) })
        // Old tags go even when no new ones follow, e.g. for a theme chooser.
        views.searchTags.removeAllViews()
        val configuration = controller.scene.configurations.find(chooser.partLoadingInfo.instanceId)
        // Theme choosers, and shade choosers whose instance id finds no configuration, end with an
        // empty tag area.
        if (chooser.type != ChooserType.SHADES || configuration == null) return
        // The tags of the target's shades before the search, so that each group keeps its position and its saved selection.
        configurator.loadShades(chooser, BigDecimal.ONE, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result -> showTags(configurator as PartChooserController, configuration, result.sections.flatMap { it.items }.map { it.part().id() }.toSet()) },
                { AppContext.host().handleError(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, it)) })
    }

    /**
     * Search items that are neither multiple nor basic are skipped. A multiple item adds its
     * category label and then one checkbox per sub-item; a basic item adds only its own checkbox.
     */
    private fun showTags(configurator: PartChooserController, configuration: Configuration, shadeIds: Set<Long>) {
        for (item in configurator.searchItems(configuration, chooser.partLoadingInfo, shadeIds)) {
            val group = when (item) {
                is SearchItemMultiple -> item.subItems()
                is SearchItemBasic -> listOf(item)
                else -> continue
            }
            if (item is SearchItemMultiple) views.searchTags.addView(TextView(navigation.requireContext()).apply { text = item.category })
            for (tag in group) views.searchTags.addView(CheckBox(navigation.requireContext()).apply {
                text = tag.tag.name()
                isChecked = tag.selected
                setOnCheckedChangeListener { _, checked ->
                    tag.selected = checked
                    // Each change sends the whole set of this group's selected tag ids under the
                    // item's position, e.g. checking b while a is checked sends a and b; session
                    // must be non-null or the !! throws.
                    navigation.session!!.displayedSearch.selectTags(item.position, group.filter { it.selected }.map { it.tag.id() }.toSet())
                }
            })
        }
    }
}
