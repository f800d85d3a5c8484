/*
 * Turns the zone sections of a shades chooser into one SHADES chooser configuration. Its title
 * depends on how many sections there are, and its part loading info comes from the dressing
 * loader.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.chooser.controller.ChooserConfigurator.ChooserType
import io.reactivex.rxjava3.functions.Function

/** Builds the shades chooser content from its sections. */
class ShadeConfigurationMapper(
    val loader: PartChooserController.DressingShadesLoader,
    val title: String?
) : Function<List<ChooserSection>, ChooserConfiguration> {
    override fun apply(chooserSections: List<ChooserSection>): ChooserConfiguration {
        val size = chooserSections.size
        // Zero sections give no title, one gives that section's own title, and several give the
        // title passed in.
        val sectionTitle = if (size <= 1) {
            if (size == 1) chooserSections[0].title else null
        } else {
            title
        }
        // The sections pass through unchanged and in order, and the last argument is always null.
        return ChooserConfiguration(
            ChooserType.SHADES,
            chooserSections,
            sectionTitle,
            loader.partLoadingInfo,
            null
        )
    }
}
