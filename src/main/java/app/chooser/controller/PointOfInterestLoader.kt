/*
 * Maps clicked POI data to a stream of its point of information. The configuration is looked up by
 * the data's configuration id. When it is missing, the stream is empty; otherwise a POI cache
 * subscription keyed by the configuration's catalog id and the data's info POI id supplies the
 * result.
 */
package app.chooser.controller

import app.scene.points.PoiData
import app.database.Database
import com.talrerel.osmose.core.database.cache.POICache
import com.talrerel.osmose.core.database.cache.PoiLoadSubscription
import app.database.cache.keys.CacheType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the point of information of a clicked POI, or nothing when its [Configuration] is not
 * known.
 */
class PointOfInterestLoader<T, R>(
    val handler: PoiClickHandler
) : Function<PoiData, Flowable<PointOfInformation>> {
    override fun apply(poiData: PoiData): Flowable<PointOfInformation> {
        val clickedConfiguration: Configuration? =
            handler.controller.chooser.configurations.find(poiData.configurationId)
        return when (clickedConfiguration) {
            null -> Flowable.empty()
            else -> {
                // The !! throws when there is no database instance, and the cast throws when the
                // POIS cache is not a POICache.
                val cache = Database.instance!!.caches.cache(CacheType.POIS) as POICache
                val catalog: Catalog = clickedConfiguration.requireCatalog()
                val poiId: String = poiData.infoPoiID
                // Buffers emissions without bound and delivers them on the computation scheduler.
                Flowable
                    .create<PointOfInformation>(
                        PoiLoadSubscription(cache, catalog.id, poiId),
                        BackpressureStrategy.BUFFER
                    )
                    .observeOn(Schedulers.computation())
            }
        }
    }
}
