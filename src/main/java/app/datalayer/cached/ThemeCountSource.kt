/*
 * Adapts the theme count to RxJava's Single: on each subscription it runs the count query
 * synchronously on the subscribing thread and emits the result as the only value.
 */
package app.datalayer.cached

import app.datalayer.ThemeRepository
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/** Counts the themes of the configuration's dressing that pass the search. */
class ThemeCountSource(
    private val themes: ThemeRepository,
    private val configuration: Configuration,
    private val search: ShadeSearch.ShadeSearchOutput
) : SingleOnSubscribe<Long> {
    /**
     * When it is used with Single.create, an exception from the query leaves subscribe and reaches
     * the subscriber as an error.
     */
    override fun subscribe(emitter: SingleEmitter<Long>) {
        emitter.onSuccess(themes.countDressingThemes(configuration, search))
    }
}
