/*
 * Adapts the cache lookup to an RxJava Flowable source, which runs the query when it is subscribed
 * to.
 */
package com.talrerel.osmose.core.database.cache

import com.talrerel.osmose.core.model.objects.server.PointOfInformation
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/** Emits the point of information of the catalog, if it has one, then completes. */
class PoiLoadSubscription(val cache: POICache, val catalogId: Long, val poiId: String) : FlowableOnSubscribe<PointOfInformation> {
    override fun subscribe(emitter: FlowableEmitter<PointOfInformation>) {
        // A missing point emits nothing, so subscribers see only completion.
        cache.find(catalogId, poiId)?.let { emitter.onNext(it) }
        emitter.onComplete()
    }
}
