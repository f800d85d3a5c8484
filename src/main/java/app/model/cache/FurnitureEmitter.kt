/*
 * Adapts a furniture list into a Flowable source. The cache emits into the emitter, completion is
 * signalled only if the subscriber has not cancelled, and any exception goes to onError.
 */
package app.model.cache

import com.talrerel.osmose.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

class FurnitureEmitter(
    private val cache: FurnitureCache,
    private val furnitures: List<Furniture>
) : FlowableOnSubscribe<Furniture> {
    override fun subscribe(subscriber: FlowableEmitter<Furniture>) {
        try {
            cache.emitFurnitures(furnitures, subscriber)
            if (!subscriber.isCancelled) {
                subscriber.onComplete()
            }
        } catch (e: Exception) {
            subscriber.onError(e)
        }
    }
}
