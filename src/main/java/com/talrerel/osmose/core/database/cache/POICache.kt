package com.talrerel.osmose.core.database.cache

import app.database.Database
import app.storage.query.TypedCursor.ColumnType
import com.talrerel.osmose.core.model.objects.server.PointOfInformation

/** The points of information of the catalogs (pois table). */
class POICache(private val database: Database) {
    fun find(catalogId: Long, poiId: String): PointOfInformation? =
        database.query("SELECT _id,title,text FROM pois WHERE catalog_id = ? AND _id = ?",
            arrayOf(ColumnType.STRING, ColumnType.STRING, ColumnType.STRING), catalogId.toString(), poiId).use {
            if (it.moveToNext()) PointOfInformation(it.getString(0), it.getString(1), it.getString(2)) else null
        }
}
