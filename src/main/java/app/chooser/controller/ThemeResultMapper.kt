/*
 * An empty search returns the same result object; otherwise a new result keeps the items and only
 * the sections with at least one item, in order.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserResult
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.functions.Function

/** With an active search, the sections it left empty are dropped. */
class ThemeResultMapper(private val search: ShadeSearch.ShadeSearchOutput) : Function<ChooserResult, ChooserResult> {
    override fun apply(result: ChooserResult): ChooserResult =
        if (search.isEmpty()) result else ChooserResult(result.sections.filter { it.items.isNotEmpty() }, result.items)
}
