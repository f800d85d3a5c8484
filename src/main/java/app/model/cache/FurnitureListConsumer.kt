/*
 * A function object that passes each furniture list it receives to the cache's completeFurnitures
 * with FurnitureFilter.ALL.
 */
package app.model.cache

import com.talrerel.osmose.core.model.objects.server.Furniture
import app.model.filter.FurnitureFilter
import io.reactivex.rxjava3.core.FlowableEmitter

class FurnitureListConsumer constructor(
    val cache: FurnitureCache, val subscriber: FlowableEmitter<Furniture>
) : (List<Furniture>) -> Unit {
    override fun invoke(furnitures: List<Furniture>) {
        cache.completeFurnitures(furnitures, FurnitureFilter.ALL)
    }
}
