package app.model.cache

import app.model.DbCursor
import app.model.ModelCache
import app.model.ModelSession
import app.model.filter.FurnitureFilter
import com.talrerel.osmose.core.model.objects.server.Furniture
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * The furnitures of the database: their tree and their listing.
 */
class FurnitureCache(session: ModelSession) : ModelCache(session) {

    class Tree {
        val primaryEntries = mutableListOf<Entry>()
        val secondaryEntries = mutableListOf<Entry>()
        val categories = mutableListOf<Category>()
    }

    class Entry(val id: Long, val name: String, val reference: String, val parentId: Long)

    class Category(val id: Long, val name: String, val parentId: Long, val rootId: Long)

    fun tree(): Tree = CatalogTreeLoader(this).call()

    /** The primary furnitures, completed, then emitted in database order. */
    fun furnitures(): Flowable<Furniture> = Flowable.create({ emitter ->
        val mapper = FurnitureQueryMapper(Furniture.FurnitureTempData(), this, emitter)
        val furnitures = mutableListOf<Furniture>()
        session.databaseProvider.get().catalogDao().queryPrimaryEntries().use { cursor ->
            while (cursor.moveToNext()) mapper(cursor)?.let { furnitures.add(it) }
        }
        FurnitureListConsumer(this, emitter)(furnitures)
        FurnitureEmitter<Furniture>(this, furnitures).subscribe(emitter)
    }, BackpressureStrategy.BUFFER)

    /** Reads a furniture row; null for an id of [excludedIds]. */
    fun readFurniture(data: Furniture.FurnitureTempData, cursor: DbCursor, excludedIds: List<Long>): Furniture? {
        data.id = cursor.getLong(0)
        data.name = cursor.getString(1)
        data.reference = cursor.getString(2)
        data.parentId = cursor.getLong(3)
        data.catalogId = cursor.getLong(4)
        data.internalReference = cursor.getString(5)
        return if (data.id in excludedIds) null else Furniture(data)
    }

    fun completeFurnitures(furnitures: List<Furniture>, filter: FurnitureFilter) {
        when (filter) {
            FurnitureFilter.ALL -> furnitures
        }.forEach { it.catalog = session.catalogCache().getCatalog(it.catalogId) }
    }

    fun emitFurnitures(furnitures: List<Furniture>, emitter: FlowableEmitter<Furniture>) {
        for (furniture in furnitures) {
            if (emitter.isCancelled) return
            emitter.onNext(furniture)
        }
    }
}
