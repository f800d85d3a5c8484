package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserResult
import app.chooser.controller.ChooserConfigurator.ChooserSectionData
import io.reactivex.rxjava3.functions.Function

/**
 * [Function] from a list of [PartChooserController.SectionCategories] to a [ChooserResult],
 * which includes a list of [ChooserSectionData] built up from the input categories, as well as the
 * transformed parts of all sections.
 */
class ChooserResultMapper(
    val owner: PartChooserController,
    val content: ChooserConfiguration,
    val transform: (List<Any?>) -> List<Any?>
) : Function<List<PartChooserController.SectionCategories>, ChooserResult> {
    override fun apply(e: List<PartChooserController.SectionCategories>): ChooserResult {
        val sectionsList = ArrayList<ChooserSectionData>()
        val parts = ArrayList<Any?>()
        for (it in e) {
            // Categories are prepared before the root is taken from them.
            owner.simplifyCategories(it.categories, true)
            val root: ChooserCategory? = it.categories.firstOrNull()
            // Sections without a root add no entry, but their parts are still collected.
            if (root != null) {
                sectionsList.add(ChooserSectionData(content, it.section, root))
            }
            // Published after every section, so listeners see the entry list grow one section at a
            // time.
            owner.publishEntries(content, sectionsList)
            val section = it.section
            if (section != null) {
                parts.addAll(section.parts)
            }
        }
        // The transform receives the parts of all sections in input order.
        return ChooserResult(sectionsList, transform(parts))
    }
}
