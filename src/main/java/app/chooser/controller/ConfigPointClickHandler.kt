/*
 * Subscribes to a stream of configuration point clicks: each click goes to a ConfigPointConsumer,
 * and a stream error goes to ConfigPointErrorHandler, which reports it through the inherited error
 * reporter; per RxJava, that error ends the subscription.
 */
package app.chooser.controller

import app.scene.points.ConfigPointData
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

/** Shows each clicked configuration point as the target of the points of interest. */
class ConfigPointClickHandler(val controller: AppController) : ErrorReportingTask() {
    fun handle(clicks: Flowable<ConfigPointData>): Disposable =
        clicks.subscribe(ConfigPointConsumer<Any>(this), ConfigPointErrorHandler(this))
}
