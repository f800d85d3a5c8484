/*
 * Feeds a Flowable each shade the cache returns for this configuration, search and instance, one
 * onNext per shade, and then completes. The lookup runs again on every subscription, and each
 * shade is cast to T unchecked.
 */
package app.data.repositories

import app.model.cache.ShadeCache
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import java.math.BigDecimal

/** Emits the shades of the instance that pass the search; [amount] is the quantity the chooser prices. */
class ShadeEmitter<T : Any>(
    private val shades: ShadeCache,
    private val configuration: Configuration,
    private val search: ShadeSearch.ShadeSearchOutput,
    private val instance: PartInstance,
    val amount: BigDecimal
) : FlowableOnSubscribe<T> {
    @Suppress("UNCHECKED_CAST")
    override fun subscribe(emitter: FlowableEmitter<T>) {
        for (shade in shades.shades(configuration, search, instance)) {
            // A cancelled subscriber ends the loop without onComplete, and the remaining shades
            // are not sent.
            if (emitter.isCancelled) return
            emitter.onNext(shade as T)
        }
        emitter.onComplete()
    }
}
