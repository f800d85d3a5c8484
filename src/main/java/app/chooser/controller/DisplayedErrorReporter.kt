/*
 * Casts each stream item to Throwable and passes it to the owner's host as a DISPLAYED failure. An
 * item of any other type throws ClassCastException.
 */
package app.chooser.controller

import app.chooser.host.ErrorEvent
import io.reactivex.rxjava3.functions.Consumer

class DisplayedErrorReporter(
    val owner: HostTask
) : Consumer<Any> {
    override fun accept(item: Any) {
        val throwable = item as Throwable
        owner.host.handleError(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, throwable))
    }
}
