package app.poi.selection

/** How the user's touches drive the scene. */
open class InputController
