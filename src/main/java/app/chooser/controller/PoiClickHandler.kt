/*
 * Takes clicks one at a time: concatMap waits for each click's load to end before starting the
 * next, and defer builds that load only when it is subscribed. The load's error is reported and
 * turned into completion, so only an error of the click stream itself reaches the outer reporter.
 * Each loaded result goes to PointOfInformationHandler.
 */
package app.chooser.controller

import app.scene.points.PoiData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

/** Loads and shows the point of information of each clicked point of interest. */
class PoiClickHandler(val controller: AppController) : HostTask() {
    fun handle(clicks: Flowable<PoiData>): Disposable =
        // A failed click is reported and the next clicks are still handled.
        clicks.concatMap { click ->
            Flowable.defer { PointOfInterestLoader<Any, Any>(this).apply(click) }.doOnError(DisplayedErrorReporter(this)).onErrorComplete()
        }.subscribe(PointOfInformationHandler(this), DisplayedErrorReporter(this))
}
