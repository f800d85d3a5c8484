/*
 * Maps a chooser section to a Flowable of at most one list. That list holds all shades a
 * ShadeEmitter finds for the section's first part instance under the search output and
 * configuration; a section without instances gives nothing.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.data.DataManager
import app.data.repositories.ShadeEmitter
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.internal.operators.flowable.FlowableCreate
import io.reactivex.rxjava3.schedulers.Schedulers

class ShadeZoneLoader(
    val owner: PartChooserController.ShadeResultLoader,
    val configuration: Configuration,
    val shadeSearchOutput: ShadeSearch.ShadeSearchOutput
) : Function<ChooserSection, Flowable<List<Any>>> {
    /**
     * toList emits one list once the emitter completes, so no shade arrives before then; an
     * emitter error fails the Flowable with no list.
     */
    override fun apply(entry: ChooserSection): Flowable<List<Any>> {
        // Only the first part instance is searched, with owner.amount passed along;
        // DataManager.instance must be set or the !! throws.
        return if (entry.instances.isNotEmpty()) {
            // BUFFER keeps every emitted shade while downstream lags.
            (
                FlowableCreate(
                    ShadeEmitter<Any>(
                        DataManager.instance!!.shadeRepository(),
                        configuration,
                        shadeSearchOutput,
                        entry.instances[0],
                        owner.amount
                    ), BackpressureStrategy.BUFFER
                ).subscribeOn(Schedulers.computation())
            ).toList().toFlowable()
        } else {
            // Completes without any list, whereas ShadeSectionCounter gives 0L for the same empty
            // section.
            Flowable.empty()
        }
    }
}
