package app.chooser.controller

import io.reactivex.rxjava3.functions.Function

/** Builds the shades chooser content from its sections. */
class ChooserSectionsMapper(
    val loader: PartChooserController.ZoneLoader,
    val title: String?
) : Function<List<ChooserModel.Section>, ChooserModel.Content> {
    override fun apply(chooserSections: List<ChooserModel.Section>): ChooserModel.Content {
        val size = chooserSections.size
        // Zero sections give no title, one gives that section's own title, and several give the
        // title passed in.
        val sectionTitle = if (size <= 1) {
            if (size == 1) chooserSections[0].title else null
        } else {
            title
        }
        return ChooserModel.Content(
            ChooserModel.ConfigurationType.SHADES,
            chooserSections,
            sectionTitle,
            loader.partLoadingInfo,
            null
        )
    }
}
