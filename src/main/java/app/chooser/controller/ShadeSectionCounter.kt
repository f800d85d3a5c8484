/*
 * Maps a chooser section to a Single count of the shades matching the search output in the given
 * configuration. The count is produced by a ShadeCountEmitter over the shade repository and runs
 * on the computation scheduler.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.data.DataManager
import app.data.repositories.ShadeCountEmitter
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.flowable.FlowableCreate
import io.reactivex.rxjava3.schedulers.Schedulers

class ShadeSectionCounter(
    val configuration: Configuration,
    val shadeSearchOutput: ShadeSearch.ShadeSearchOutput
) : Function<ChooserSection, Single<Long>> {
    /**
     * singleOrError makes the count the emitter's only item; an emitter that completes with no
     * item or emits more than one gives an error instead.
     */
    override fun apply(entry: ChooserSection): Single<Long> {
        // Only the first part instance is searched, and sections with no instances never touch the
        // repository.
        return if (entry.instances.isNotEmpty()) {
            // BUFFER keeps every emitted count while downstream lags; DataManager.instance must be
            // set or the !! throws.
            (
                FlowableCreate(
                    ShadeCountEmitter<Long>(
                        DataManager.instance!!.shadeRepository(),
                        configuration,
                        shadeSearchOutput,
                        entry.instances[0]
                    ), BackpressureStrategy.BUFFER
                )
            ).singleOrError().subscribeOn(Schedulers.computation())
        } else {
            // An empty section contributes a count of 0L.
            Single.just(0L)
        }
    }
}
