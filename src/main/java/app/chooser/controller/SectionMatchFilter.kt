package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.functions.Predicate

class SectionMatchFilter(
    val shadeSearchOutput: ShadeSearch.ShadeSearchOutput
) : Predicate<Any> {
    override fun test(item: Any): Boolean {
        // Any item that is not a ChooserSection throws ClassCastException, so the stream must carry
        // only sections.
        val entry = item as ChooserSection
        return shadeSearchOutput.matchesSection(entry.section)
    }
}
