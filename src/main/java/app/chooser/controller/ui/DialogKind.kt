/*
 * Dialog contract: show for an action with optional data, then dismiss.
 */
package app.chooser.controller.ui

interface DialogKind {
    enum class Action { SCREENSHOT }

    fun show(action: Action, data: Any?)

    fun dismiss()
}
