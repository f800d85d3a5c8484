package app.scene.display

/** Where a screenshot's errors are displayed. */
interface DisplayDelegate
