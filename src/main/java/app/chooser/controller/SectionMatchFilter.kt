package app.chooser.controller

import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.functions.Predicate

class SectionMatchFilter(
    val shadeSearchOutput: ShadeSearch.ShadeSearchOutput
) : Predicate<Any> {
    override fun test(item: Any): Boolean {
        // Any item that is not a SectionEntry throws ClassCastException, so the stream must carry
        // only section entries.
        val entry = item as ChooserItems.SectionEntry
        return shadeSearchOutput.matchesSection(entry.section)
    }
}
