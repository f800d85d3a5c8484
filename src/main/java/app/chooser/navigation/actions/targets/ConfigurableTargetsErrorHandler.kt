package app.chooser.navigation.actions.targets

import core.errors.ErrorMessage
import r1.b.a.e.f

/** Displays an error raised while loading the configurable targets. */
class ConfigurableTargetsErrorHandler(private val owner: ConfigurableTargetsSubscription) : f<Throwable> {
    override fun accept(throwable: Throwable) {
        // Throws if no message displayer is set; the error is shown in the displayed state.
        val displayer = owner.targets.messageDisplayer!!
        displayer.display(
            ErrorMessage.ErrorEvent(
                ErrorMessage.ErrorMessageState.DISPLAYED,
                throwable
            )
        )
    }
}
