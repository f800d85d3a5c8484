/*
 * The error side of ConfigPointClickHandler's subscription: the throwable reaches the user as a
 * displayed failure, through the error reporter the handler fetches from AppServices on each
 * access.
 */
package app.chooser.controller

import app.chooser.host.ErrorEvent
import io.reactivex.rxjava3.functions.Consumer

/** Reports errors to the user. */
class ConfigPointErrorHandler<T : Any>(val handler: ConfigPointClickHandler) : Consumer<T> {
    override fun accept(t: T) {
        // Only Throwable values are expected; anything else throws ClassCastException here.
        val throwable = t as Throwable
        handler.errorReporter.report(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, throwable))
    }
}
