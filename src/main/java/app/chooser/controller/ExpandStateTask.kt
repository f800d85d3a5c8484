/*
 * Subscribes the panel to a stream of Booleans: ExpandStateConsumer takes each value and
 * ExpandStateErrorReporter the error; the caller keeps the returned Disposable.
 */
package app.chooser.controller

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

/** Expands or collapses the chooser's panel as a stream of states says. */
class ExpandStateTask(val controller: MainController) : HostTask() {
    fun handle(states: Flowable<Boolean>): Disposable = states.subscribe(ExpandStateConsumer(this), ExpandStateErrorReporter(this))
}
