/*
 * Reads accessories by joining accessories with accessory_locations on the catalog, assembly and
 * location taken from the configuration and the compatibility, ordered by name. Each row becomes
 * an Accessory with zones from the furniture cache and the furniture's matching location. The list
 * keeps a copy of it that is tied to the part instance and linked to the configuration. Categories
 * are added afterwards, only for LoadDepth.ALL.
 */
package app.data.repositories

import app.data.loading.LoadDepth
import app.model.ModelSession
import app.storage.query.TypedCursor.ColumnType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.Catalog

/** The accessories of the database that fit a location of an assembly (accessory_locations). */
class AccessoryRepository(private val session: ModelSession) {

    fun findAccessories(configuration: Configuration, location: PartInstance.PartLocation,
                        compatibility: PartInstance.PartCompatibility, depth: LoadDepth): MutableList<Accessory> {
        // Built once and passed to every copy.
        val instance = PartInstance.from(configuration, location, compatibility)
        val accessories = ArrayList<Accessory>()
        // The arguments bind in order: the catalog id, then the compatibility's source id as the
        // assembly, then its target id as the location.
        session.databaseProvider.get().database.query(
            "SELECT a._id,a.name,a.dressing_id FROM accessories a JOIN accessory_locations l ON l.accessory_id = a._id " +
                "WHERE a.catalog_id = ? AND l.assembly_id = ? AND l.location_id = ? ORDER BY a.name",
            arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.LONG), configuration.requireCatalog().id.toString(),
            compatibility.sourceId.toString(), compatibility.targetId.toString()
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // Takes the row's id and name, with null as the third argument.
                val accessory = Accessory(cursor.getLong(0), cursor.getString(1), null)
                // A null dressing_id leaves the zones as they are; otherwise the furniture cache's
                // zones for that id are added.
                cursor.getLongOrNull(2)?.let { accessory.zones.addAll(session.furnitureCache().zones(it)) }
                // Null when no location of the furniture has the compatibility's target id.
                accessory.location = configuration.furniture().locations.firstOrNull { it.id() == compatibility.targetId }
                // The list holds the linked copy, not the accessory built from the row.
                accessories.add(accessory.copyWithoutRuntimeInfo(instance).also { it.linkTo(configuration) })
            }
        }
        loadAccessoryData(accessories, configuration.requireCatalog(), depth)
        return accessories
    }

    /** With [LoadDepth.ALL], the accessories get their categories. */
    fun loadAccessoryData(accessories: List<Any?>, catalog: Catalog, depth: LoadDepth) {
        // Items that are not Accessory are skipped, and NOTHING leaves the list unchanged.
        if (depth == LoadDepth.ALL) session.accessoryCategoryCache().assignCategoriesToParts(accessories.filterIsInstance<Accessory>())
    }
}
