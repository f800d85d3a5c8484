/*
 * Turns each section paired with its loaded items into that section's categories through the
 * result loader's controller, keeping the input order.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.model.ValuePair
import com.talrerel.osmose.core.model.objects.server.BasePart
import io.reactivex.rxjava3.functions.Function

/** Builds the categories of each section from its shades. */
class ShadeZoneFlattener(
    private val loader: PartChooserController.ShadeResultLoader
) : Function<List<ValuePair<ChooserSection, List<Any>>>, Iterable<PartChooserController.SectionCategories>> {
    override fun apply(sections: List<ValuePair<ChooserSection, List<Any>>>) = sections.map {
        // Items that aren't parts are dropped first; the other three arguments are the same for
        // every section.
        loader.controller.buildCategories(it.first, it.second.filterIsInstance<BasePart<*, *>>(), false, true, null)
    }
}
