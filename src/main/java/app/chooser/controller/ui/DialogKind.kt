package app.chooser.controller.ui

interface DialogKind {
    enum class Action
}
