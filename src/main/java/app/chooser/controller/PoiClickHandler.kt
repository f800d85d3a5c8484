package app.chooser.controller

import app.scene.points.PoiData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

/** Loads and shows the point of information of each clicked point of interest. */
class PoiClickHandler(val controller: AppController) : HostTask() {
    fun handle(clicks: Flowable<PoiData>): Disposable =
        clicks.concatMap(PointOfInterestLoader<Any, Any>(this)).subscribe(PointOfInformationHandler(this), DisplayedErrorReporter(this))
}
