/*
 * The error side of ExpandStateTask's subscription: the throwable goes as a displayed failure to
 * the host, which the task fetches from AppContext on each access.
 */
package app.chooser.controller

import app.chooser.host.ErrorEvent
import io.reactivex.rxjava3.functions.Consumer

class ExpandStateErrorReporter(
    val owner: ExpandStateTask
) : Consumer<Any> {
    override fun accept(item: Any) {
        val throwable = item as Throwable
        // Failures from the expand-state stream are shown to the user.
        owner.host.handleError(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, throwable))
    }
}
