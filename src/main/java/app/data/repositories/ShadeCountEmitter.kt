/*
 * Feeds a Flowable a single value, the shade count from the cache for this configuration, search
 * and instance, and then completes. The count is looked up on every subscription, not when the
 * emitter is built. Because the cast to T is unchecked, a subscriber expecting another type fails
 * only when it uses the value.
 */
package app.data.repositories

import app.model.cache.ShadeCache
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/** Emits the number of shades of the instance that pass the search. */
class ShadeCountEmitter<T : Any>(
    private val shades: ShadeCache,
    private val configuration: Configuration,
    private val search: ShadeSearch.ShadeSearchOutput,
    private val instance: PartInstance
) : FlowableOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: FlowableEmitter<T>) {
        emitter.onNext(shades.countShades(configuration, search, instance, null) as T)
        emitter.onComplete()
    }
}
