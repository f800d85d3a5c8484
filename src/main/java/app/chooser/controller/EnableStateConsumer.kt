/*
 * The value side of EnableStateTask's subscription: it reaches the panel through the task's
 * controller and always passes false for animate.
 */
package app.chooser.controller

import io.reactivex.rxjava3.functions.Consumer

class EnableStateConsumer(
    val owner: EnableStateTask
) : Consumer<Any> {
    override fun accept(item: Any) {
        val state = item as Boolean
        // Each emitted Boolean sets the panel's enabled state; non-Boolean items throw.
        owner.controller.panelPresenter.setEnabled(state, false)
    }
}
