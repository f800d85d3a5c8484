package app.chooser.view.actions

/** What is done with a project screenshot. */
enum class ActionType { ADD_TO_CART }
