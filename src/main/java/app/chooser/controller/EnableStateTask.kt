/*
 * Subscribes the panel to a stream of Booleans: EnableStateConsumer takes each value and
 * EnableStateErrorReporter the error; the caller keeps the returned Disposable.
 */
package app.chooser.controller

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.Disposable

/** Enables or disables the chooser's panel as a stream of states says. */
class EnableStateTask(val controller: MainController) : HostTask() {
    fun handle(states: Flowable<Boolean>): Disposable = states.subscribe(EnableStateConsumer(this), EnableStateErrorReporter(this))
}
