/*
 * An RxJava Function that wraps each theme in a chooser item, so a stream of themes can be mapped
 * to chooser items.
 */
package app.chooser.controller

import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.Theme
import io.reactivex.rxjava3.functions.Function

object DressingThemeMapper : Function<Theme, PartChooserItem> {
    override fun apply(theme: Theme): PartChooserItem = PartChooserItem(theme)
}
