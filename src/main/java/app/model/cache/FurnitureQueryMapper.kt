/*
 * Maps a database cursor to a nullable Furniture by delegating to the cache's readFurniture with
 * the shared temp data and an empty list.
 */
package app.model.cache

import com.talrerel.osmose.core.model.objects.server.Furniture
import app.model.DbCursor
import io.reactivex.rxjava3.core.FlowableEmitter

class FurnitureQueryMapper constructor(
    private val data: Furniture.FurnitureTempData, val cache: FurnitureCache, val subscriber: FlowableEmitter<Furniture>
) : (DbCursor) -> Furniture? {
    override fun invoke(input: DbCursor): Furniture? {
        return cache.readFurniture(data, input, emptyList())
    }
}
