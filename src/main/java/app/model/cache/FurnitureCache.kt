/*
 * Loads furnitures from the session's database and completes them with their catalog, zones and
 * assembly locations. furnitures builds an RxJava stream that maps every primary entry, passes the
 * full list to a consumer, and then hands it to an emitter. readFurniture fills a reused temporary
 * record from one row and builds a furniture from it. tree delegates to a loader.
 */
package app.model.cache

import app.model.DbCursor
import app.model.ModelCache
import app.model.ModelSession
import app.model.filter.FurnitureFilter
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.Furniture
import com.talrerel.osmose.core.model.objects.server.Zone
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter

/**
 * The furnitures of the database: their tree and their listing.
 */
class FurnitureCache(session: ModelSession) : ModelCache(session) {

    /**
     * The tree is kept as flat lists, and each item points to its parent by id.
     */
    class Tree {
        val primaryEntries = mutableListOf<Entry>()
        val secondaryEntries = mutableListOf<Entry>()
        val categories = mutableListOf<Category>()
    }

    class Entry(val id: Long, val name: String, val reference: String, val parentId: Long)

    /**
     * Each category carries its direct parent and the root of its branch.
     */
    class Category(val id: Long, val name: String, val parentId: Long, val rootId: Long)

    fun tree(): Tree = CatalogTreeLoader(this).call()

    /** The primary furnitures, completed, then emitted in database order. */
    fun furnitures(): Flowable<Furniture> = Flowable.create({ emitter ->
        val mapper = FurnitureQueryMapper(Furniture.FurnitureTempData(), this, emitter)
        /**
         * Runs on the subscribing thread; all rows are mapped and the cursor is closed before the
         * list is passed on, and null results are skipped. The BUFFER strategy keeps every
         * furniture even when the subscriber requests fewer.
         */
        val furnitures = mutableListOf<Furniture>()
        session.databaseProvider.get().catalogDao().queryPrimaryEntries().use { cursor ->
            while (cursor.moveToNext()) mapper(cursor)?.let { furnitures.add(it) }
        }
        FurnitureListConsumer(this, emitter)(furnitures)
        FurnitureEmitter(this, furnitures).subscribe(emitter)
    }, BackpressureStrategy.BUFFER)

    /** Reads a furniture row; null for an id of [excludedIds]. */
    fun readFurniture(data: Furniture.FurnitureTempData, cursor: DbCursor, excludedIds: List<Long>): Furniture? {
        // The one data record is overwritten for every row, and the row is read in full before the
        // exclusion check. Columns must come in this order: id, name, reference, parent, catalog,
        // internal reference, dressing, assembly, default shade category, width, height, depth.
        data.id = cursor.getLong(0)
        data.name = cursor.getString(1)
        data.reference = cursor.getString(2)
        data.parentId = cursor.getLong(3)
        data.catalogId = cursor.getLong(4)
        data.internalReference = cursor.getString(5)
        data.dressingId = cursor.getLongOrNull(6)
        data.assemblyId = cursor.getLongOrNull(7)
        data.defaultShadeCategoryId = cursor.getLongOrNull(8)
        data.width = cursor.getDouble(9)
        data.height = cursor.getDouble(10)
        data.depth = cursor.getDouble(11)
        // e.g. id 5 with excludedIds [5, 8] returns null.
        return if (data.id in excludedIds) null else Furniture(data)
    }

    fun completeFurnitures(furnitures: List<Furniture>, filter: FurnitureFilter) {
        // The filter covers only ALL, which takes every furniture as given.
        when (filter) {
            FurnitureFilter.ALL -> furnitures
        }.forEach { furniture ->
            furniture.catalog = session.catalogCache().getCatalog(furniture.catalogId)
            // A furniture without a dressing gets no zones and one without an assembly gets no
            // locations. Found items are appended, so completing a furniture twice adds them
            // twice.
            furniture.dressingId()?.let { furniture.zones.addAll(zones(it)) }
            furniture.assemblyId()?.let { assemblyId ->
                session.databaseProvider.get().catalogDao().queryLocations(assemblyId).use { cursor ->
                    while (cursor.moveToNext()) furniture.locations.add(AssemblyLocation(cursor.getLong(0), cursor.getString(1),
                        cursor.getString(2), cursor.getDouble(3).toFloat(), cursor.getDouble(4).toFloat(), cursor.getDouble(5).toFloat()))
                }
            }
        }
    }

    /** The zones of a dressing; their materials are listed by comma. */
    fun zones(dressingId: Long): List<Zone> = session.databaseProvider.get().catalogDao().queryZones(dressingId).use { cursor ->
        buildList {
            // The materials column is split on commas with empty parts dropped; e.g. "wood,,glass"
            // gives [wood, glass], and an empty value gives an empty array.
            while (cursor.moveToNext()) add(Zone(cursor.getLong(0), cursor.getString(1),
                cursor.getString(2).split(",").filter { it.isNotEmpty() }.toTypedArray(),
                cursor.getBoolean(3), cursor.getBoolean(4), cursor.getBoolean(5)))
        }
    }

    fun emitFurnitures(furnitures: List<Furniture>, emitter: FlowableEmitter<Furniture>) {
        for (furniture in furnitures) {
            // Stops at the first furniture after cancellation; furnitures already emitted stay
            // emitted.
            if (emitter.isCancelled) return
            emitter.onNext(furniture)
        }
    }
}
