/*
 * Ignores the given parts and returns only the configuration's current theme, or an empty list
 * when it has none.
 */
package app.chooser.controller

import com.talrerel.osmose.core.model.objects.runtime.Configuration

/** The result's items: the theme the configuration has. */
class ThemeItemsBuilder(
    private val loader: PartChooserController.ThemeResultLoader,
    private val configuration: Configuration
) : (List<Any?>) -> List<Any?> {
    override fun invoke(parts: List<Any?>): List<Any?> = listOfNotNull(configuration.themeInstance().theme())
}
