/*
 * Keeps the shade parts that the configuration's theme instance currently holds for their
 * relationship; entries that aren't parts, and parts with another id, are dropped.
 */
package app.chooser.controller

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.BasePart

/** The result's items: the loaded shades the configuration has applied. */
class ShadeItemsBuilder(
    private val loader: PartChooserController.ShadeResultLoader,
    private val configuration: Configuration
) : (List<Any?>) -> List<Any?> {
    override fun invoke(parts: List<Any?>): List<Any?> = parts.filterIsInstance<BasePart<*, *>>().filter {
        // No part for the relationship gives null, so that shade is dropped.
        configuration.themeInstance().part(it.relationship())?.id() == it.id()
    }
}
