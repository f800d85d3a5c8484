/*
 * The value side of ExpandStateTask's subscription: it reaches the panel through the task's
 * controller and always passes false for animate.
 */
package app.chooser.controller

import io.reactivex.rxjava3.functions.Consumer

class ExpandStateConsumer(
    val owner: ExpandStateTask
) : Consumer<Any> {
    override fun accept(item: Any) {
        val state = item as Boolean
        // Each emitted Boolean sets the panel expansion; non-Boolean items throw.
        owner.controller.panelPresenter.setExpanded(state, false)
    }
}
