/*
 * A deferred count: invoking it asks the session's shade cache to count shades for this shade's
 * configuration and relationship under the search output, narrowed to Int.
 */
package app.model.cache.category

import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Shade
import app.model.ModelSession

class ShadeCountQuery constructor(
    private val shade: Shade, private val search: ShadeSearch.ShadeSearchOutput
) : () -> Int {
    override fun invoke(): Int {
        return ModelSession.instance!!.shadeCache()
            .countShades(shade.configuration(), search, shade.relationship(), null).toInt()
    }
}
