package app.chooser.controller

import io.reactivex.rxjava3.functions.Function

/**
 * [Function] from a list of [PartChooserController.SectionCategories] to a [ChooserModel.Result],
 * which includes a list of [ChooserModel.Entry] built up from the input categories, as well as the
 * transformed parts of all sections.
 */
class ChooserResultMapper<T, R>(
    val owner: PartChooserController,
    val content: ChooserModel.Content,
    val transform: (List<Any?>) -> List<Any?>
) : Function<List<PartChooserController.SectionCategories>, ChooserModel.Result> {
    override fun apply(e: List<PartChooserController.SectionCategories>): ChooserModel.Result {
        val sectionsList = ArrayList<ChooserModel.Entry>()
        val parts = ArrayList<Any?>()
        for (it in e) {
            // Categories are prepared before the root is taken from them.
            owner.prepareCategories(it.categories, true)
            val root: ChooserModel.CategoryParts? = it.categories.firstOrNull()
            // Sections without a root add no entry, but their parts are still collected.
            if (root != null) {
                sectionsList.add(ChooserModel.Entry(content, it.section, root))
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
        return ChooserModel.Result(sectionsList, transform(parts))
    }
}
