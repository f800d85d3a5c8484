/*
 * Turns a loading failure into an ErrorEvent.Failure that is marked DISPLAYED and carries the
 * throwable, then passes it to the targets' message displayer.
 */
package app.chooser.navigation.actions.targets

import app.chooser.host.ErrorEvent
import io.reactivex.rxjava3.functions.Consumer

/** Displays an error raised while loading the configurable targets. */
class ConfigurableTargetsErrorHandler(private val owner: ConfigurableTargetsSubscription) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // The displayer must be set; otherwise the !! throws inside the error callback.
        val displayer = owner.targets.messageDisplayer!!
        displayer.display(
            ErrorEvent.Failure(
                ErrorEvent.Visibility.DISPLAYED,
                throwable
            )
        )
    }
}
