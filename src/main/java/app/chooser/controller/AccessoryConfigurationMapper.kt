/*
 * Builds the ACCESSORIES chooser configuration from the sections, with the loader's part-loading
 * info.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.chooser.controller.ChooserConfigurator.ChooserType
import io.reactivex.rxjava3.functions.Function

/** Builds the accessories chooser content; a lone section gives its title. */
class AccessoryConfigurationMapper(
    private val loader: PartChooserController.AssemblyAccessoriesLoader
) : Function<List<ChooserSection>, ChooserConfiguration> {
    /**
     * One section gives its title; no section, or two or more, give a null title.
     */
    override fun apply(sections: List<ChooserSection>): ChooserConfiguration =
        ChooserConfiguration(ChooserType.ACCESSORIES, sections, sections.singleOrNull()?.title, loader.partLoadingInfo, null)
}
