/*
 * Runs a chooser result through DatabaseLoadEndMapper first and then ThemeResultMapper with the
 * same search, so empty sections are filtered only after the load end step.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserResult
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.functions.Function

/** Ends the load's profile; with an active search, the sections it left empty are dropped. */
class ShadeResultMapper(private val search: ShadeSearch.ShadeSearchOutput) : Function<ChooserResult, ChooserResult> {
    override fun apply(result: ChooserResult): ChooserResult =
        ThemeResultMapper(search).apply(DatabaseLoadEndMapper.INSTANCE.apply(result))
}
