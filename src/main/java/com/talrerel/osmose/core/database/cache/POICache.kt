/*
 * Reads points of information from the pois table of the given database. find looks one up by
 * catalog and id, and ofFurniture turns each row of a furniture into a viewer POI entry tagged as
 * information. Every column is read as a string, so ids and coordinates arrive as text and are
 * converted here.
 */
package com.talrerel.osmose.core.database.cache

import app.client.engine.core.pois.PoiEntry
import app.database.Database
import app.math.linear.vector.Vector
import app.storage.query.TypedCursor.ColumnType
import com.talrerel.osmose.core.model.objects.server.PointOfInformation

/** The points of information of the catalogs (pois table). */
class POICache(private val database: Database) {
    fun find(catalogId: Long, poiId: String): PointOfInformation? =
        database.query("SELECT _id,title,text FROM pois WHERE catalog_id = ? AND _id = ?",
            arrayOf(ColumnType.STRING, ColumnType.STRING, ColumnType.STRING), catalogId.toString(), poiId).use {
            // Only the first matching row is read; with no match, the result is null.
            if (it.moveToNext()) PointOfInformation(it.getString(0), it.getString(1), it.getString(2)) else null
        }

    /** The points of information placed on the furniture, as the viewer's POI entries (positions in cm). */
    fun ofFurniture(furnitureId: Long): List<PoiEntry> =
        database.query("SELECT _id,x,y,z FROM pois WHERE furniture_id = ?",
            Array(4) { ColumnType.STRING }, furnitureId.toString()).use {
            generateSequence { if (it.moveToNext()) it else null }.map { row ->
                PoiEntry().apply {
                    name = row.getString(0)
                    category = INFORMATION
                    // A coordinate that is not a number becomes 0f, so "12.5" gives 12.5f and
                    // "abc" gives 0f.
                    position = Vector(row.getString(1).toFloatOrNull() ?: 0f, row.getString(2).toFloatOrNull() ?: 0f, row.getString(3).toFloatOrNull() ?: 0f)
                }
            }.toList()
        }

    companion object {
        const val INFORMATION = "information"
    }
}
